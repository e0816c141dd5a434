package com.zalvenor.dldjk.listener;

public interface OnSubjectMenuAdapterListener {

    /**
     * @param position the tapped row of the question-set menu
     */
    void onSubjectMenuClick(int position);
}
