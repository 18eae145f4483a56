/*
 * Queries the external media store for audio rows flagged as music, sorted by title, and turns
 * each row into a Music built from title, artist, size and file path, in that order.
 */
package com.belvinor.www.fireboltt.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.belvinor.www.fireboltt.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's audio files from the media store.
 */
public class MusicLoader {

    private final ContentResolver resolver;

    public MusicLoader(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /** Every music file, sorted by title. */
    public List<Music> loadMusicList() {
        List<Music> list = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA};
        // The selection IS_MUSIC != 0 leaves out audio that is not marked as music.
        // Try-with-resources closes the cursor and skips the close when the query returns null.
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            // A null cursor gives an empty list. The indices 0 to 3 follow the order of the
            // columns array, so a change to that array must be matched here.
            while (cursor != null && cursor.moveToNext()) {
                list.add(new Music(cursor.getString(0), cursor.getString(1), cursor.getLong(2), cursor.getString(3)));
            }
        }
        return list;
    }
}
