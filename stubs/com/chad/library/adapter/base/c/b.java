/* Stand-in for BRVAH's SectionEntity (obfuscated com.chad.library.adapter.base.c.b): an item that
   is either a section header (b() true) or a row. */
package com.chad.library.adapter.base.c;

public interface b {

    boolean b();
}
