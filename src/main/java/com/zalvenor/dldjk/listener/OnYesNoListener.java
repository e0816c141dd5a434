package com.zalvenor.dldjk.listener;

import com.leon.core.listener.OnYesNoDialogListener;

/**
 * Confirm/cancel callbacks of YesOrNoDialog; the same pair as OnYesNoDialogListener.
 */
public interface OnYesNoListener extends OnYesNoDialogListener {
}
