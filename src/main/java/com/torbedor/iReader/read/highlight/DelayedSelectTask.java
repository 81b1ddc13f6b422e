/*
 * Reports a selected list item to the controller's popup listener after the delay
 * ChapterPopListener sets. The item is looked up when this runs, not when posted, so a list
 * changed meanwhile can yield another item or null.
 */
package com.torbedor.iReader.read.highlight;

final class DelayedSelectTask implements Runnable {
    
    private final MenuAdapterBase adapter;
    
    private final int position;
    
    private final byte type;
    
    final ChapterPopListener owner;

    DelayedSelectTask(ChapterPopListener owner, MenuAdapterBase adapter, int position, byte type) {
        this.owner = owner;
        this.adapter = adapter;
        this.position = position;
        this.type = type;
    }

    @Override
    public final void run() {
        Object item = this.adapter.getItem(this.position);
        if (this.owner.owner.popListener != null) {
            this.owner.owner.popListener.onItemSelected(item, this.type);
        }
    }
}
