/*
 * Lets the user choose phone contacts and send the chosen ones to the connected device. initData
 * sets the title and shows the toolbar's right button labelled "sure". initContent loads the
 * contacts with MiscUtils.getContacts, gives that list to the ContactView and sends the button's
 * clicks to this activity. On that click, onClickView filters the same list on bean.k(), sends the
 * result through BleManager's device config, passes contact_send_success to h and closes the
 * screen.
 */
package com.belvinor.www.fireboltt.mvp.view.activity;

import android.os.Bundle;
import android.view.View;

import com.chezi008.libcontacts.bean.ContactBean;
import com.chezi008.libcontacts.widget.ContactView;
import com.belvinor.www.fireboltt.R;
import com.belvinor.www.fireboltt.base.BaseActivity;
import com.belvinor.www.fireboltt.connection.BleManager;
import com.belvinor.www.fireboltt.contract.DeviceView;
import com.belvinor.www.fireboltt.mvp.presenter.SettingsPresenter;
import com.belvinor.www.fireboltt.util.MiscUtils;
import com.vincent.filepicker.h;

import java.util.ArrayList;
import java.util.List;

public class SyncContactActivity extends BaseActivity<SettingsPresenter> implements DeviceView {

    private ContactView contactView;

    /**
     * Filled in initContent and read by onClickView; the click listener is attached only after the
     * list is set.
     */
    private List<ContactBean> contacts;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        contacts = MiscUtils.getContacts(this);
        contactView.d(contacts, true);
        rightView.setOnClickListener(this);
    }

    @Override
    protected SettingsPresenter createPresenter() {
        return new SettingsPresenter(this);
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.select_contact));
        contactView = findViewById(R.id.contactView);
        rightView.setVisibility(View.VISIBLE);
        rightView.setText(R.string.sure);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sync_contact;
    }


    @Override
    public void onClickView(View v) {
        super.onClickView(v);
        // Only the right toolbar button sends anything. The filtered list is sent even when it is
        // empty.
        if (v.getId() == R.id.toolbar_right) {
            List<ContactBean> selectContacts = new ArrayList<>();
            for (ContactBean bean : contacts) {
                if (bean.k()) {
                    selectContacts.add(bean);
                }
            }
            BleManager.getInstance().getDeviceConfig().sendContacts(selectContacts);
            h.a(getApplication())
                    .b(R.string.contact_send_success);
            finish();
        }
    }
}
