/*
 * Single-method callback that hands a list of Subject objects to the receiver.
 */
package com.leon.core.listener;

import com.leon.core.model.Subject;

import java.util.List;

public interface OnTiKuListener {
    void onTiKu(List<Subject> subjectList);
}
