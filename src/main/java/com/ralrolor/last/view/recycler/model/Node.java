package com.ralrolor.last.view.recycler.model;

/**
 * A node of a tree of values, as the file picker's FilePickerCallback2 hands them on. Only the
 * type is used.
 */
public class Node<T> {
}
