/* Stand-in for libcontacts' ContactBean: one phone contact (o name, n number, l icon as
   "intres" + drawable id) and whether it is chosen (k). */
package com.chezi008.libcontacts.bean;

public class ContactBean {

    private String name;
    private String phone;
    private String icon;
    private boolean checked;

    public void o(String name) {
        this.name = name;
    }

    public void n(String phone) {
        this.phone = phone;
    }

    public void l(String icon) {
        this.icon = icon;
    }

    /** Whether the contact is chosen in the list. */
    public boolean k() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getIcon() {
        return icon;
    }
}
