/*
 * Two-callback listener; YesNoDialog calls only onConfirm, from its confirm button.
 */
package com.leon.core.listener;

public interface OnYesNoDialogListener {
    void onCancel();

    void onConfirm();
}
