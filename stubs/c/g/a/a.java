/* Stand-in for the action sheet library (obfuscated c.g.a.a): a bottom list of choices with a
   cancel button, built through c_2 and shown as a framework list dialog; a tap hands the sheet,
   the item's index and the item (f_2) to the listener. */
package c.g.a;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a {

    /** One choice of the sheet. */
    public static class f_2 {
        public final String title;

        public f_2(String title) {
            this.title = title;
        }
    }

    public interface OnSheetItemClickListener {
        void onItemClick(a sheet, int position, f_2 item);
    }

    /** Builder: m the choices, k the cancel text, l the listener, n shows the sheet. */
    public static class c_2 {
        private final Context context;
        private final List<f_2> items = new ArrayList<>();
        private String cancelTitle;
        private OnSheetItemClickListener listener;

        public c_2(Context context) {
            this.context = context;
        }

        public c_2 m(String... titles) {
            for (String title : titles) {
                items.add(new f_2(title));
            }
            return this;
        }

        public c_2 k(String cancelTitle) {
            this.cancelTitle = cancelTitle;
            return this;
        }

        public c_2 l(OnSheetItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public a n() {
            a sheet = new a(this);
            sheet.dialog.show();
            return sheet;
        }
    }

    private final AlertDialog dialog;

    private a(c_2 builder) {
        String[] titles = new String[builder.items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = builder.items.get(i).title;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(builder.context)
                .setItems(titles, (d, which) -> {
                    if (builder.listener != null) {
                        builder.listener.onItemClick(this, which, builder.items.get(which));
                    }
                });
        if (builder.cancelTitle != null) {
            dialogBuilder.setNegativeButton(builder.cancelTitle, null);
        }
        dialog = dialogBuilder.create();
    }
}
