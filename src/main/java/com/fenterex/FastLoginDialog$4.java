/*
 * A Runnable that, when run, sets the dialog's tips text view to the visibility value captured at
 * construction, reaching the view through the package-level accessor.
 */
package com.fenterex;

final class FastLoginDialog$4 implements Runnable {
    
    final FastLoginDialog dialog;
    final int visibility;
    
    FastLoginDialog$4(FastLoginDialog dialog, int visibility) {
        this.dialog = dialog;
        this.visibility = visibility;
    }
    
    @Override
    public final void run() {
        FastLoginDialog.getTipsTextView(this.dialog).setVisibility(this.visibility);
    }
}
