/* Stand-in for libcontacts' ContactView: a framework ListView of contacts (name, number, icon);
   in selectable mode each row has a check mark, and a tap chooses or drops the contact. */
package com.chezi008.libcontacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chezi008.libcontacts.bean.ContactBean;

import java.util.List;

public class ContactView extends ListView {

    public ContactView(Context context) {
        super(context);
    }

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the contacts; with selectable, taps set each contact's chosen state. */
    public void d(List<ContactBean> contacts, boolean selectable) {
        setChoiceMode(selectable ? CHOICE_MODE_MULTIPLE : CHOICE_MODE_NONE);
        int row = selectable ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1;
        setAdapter(new ArrayAdapter<ContactBean>(getContext(), row, contacts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                ContactBean bean = getItem(position);
                view.setText(bean.getName() + "\n" + bean.getPhone());
                String icon = bean.getIcon();
                int iconRes = icon != null && icon.startsWith("intres") ? Integer.parseInt(icon.substring(6)) : 0;
                view.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0);
                return view;
            }
        });
        for (int i = 0; i < contacts.size(); i++) {
            setItemChecked(i, selectable && contacts.get(i).k());
        }
        setOnItemClickListener((parent, view, position, id) -> {
            if (selectable) {
                contacts.get(position).setChecked(isItemChecked(position));
            }
        });
    }
}
