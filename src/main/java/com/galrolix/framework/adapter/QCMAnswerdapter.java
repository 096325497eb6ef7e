/*
 * Keeps the checked state in the Answer items themselves and mirrors it on the rows that have been
 * built, which the rows map tracks by position. getView binds a row and records it; a tap rewrites
 * every answer's flag and repaints the recorded rows; getCurrentAnswerId reads the flags back.
 */
package com.galrolix.framework.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.galrolix.framework.R;
import com.galrolix.framework.activity.BaseActivity;
import com.galrolix.framework.component.GalrolixTextView;
import com.galrolix.framework.model.ImageModel;
import com.galrolix.framework.model.vo.Answer;

import java.util.List;

/**
 * Answers of one QCM question, one qcm_answer row each. Tapping a row checks its answer and
 * unchecks the others; a checked row shows the selected look of the check lists (light gray
 * background and its check picto). The checked answer's id is the one sent for the question.
 */
public class QCMAnswerdapter extends GalrolixListAdapter<Answer> {

    /** Rows already built, by position, so a choice can redraw the others. */
    private final SparseArray<View> rows = new SparseArray<View>();

    public QCMAnswerdapter(BaseActivity context, List<Answer> items, ImageModel imageModel) {
        super(context, items, imageModel);
    }

    /**
     * @return the id of the checked answer, or null while none is checked.
     */
    public Long getCurrentAnswerId() {
        // Returns the first checked answer in list order; an empty list gives null.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).isChecked()) {
                return getItem(i).getId();
            }
        }
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.qcm_answer, parent, false);
        }

        final Answer answer = getItem(position);
        ((GalrolixTextView) row.findViewById(R.id.tv_qcm_answer)).setText(answer.getLabel());
        // A recycled view may still be recorded under its old position. Removing that entry first
        // keeps one position per view, so a later tap never repaints a row that now shows another
        // answer.
        int stale = rows.indexOfValue(row);
        if (stale >= 0) {
            rows.removeAt(stale);
        }
        rows.put(position, row);
        showChecked(row, answer.isChecked());

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < getCount(); i++) {
                    // Every answer is rewritten, so afterwards only the tapped position is
                    // checked.
                    getItem(i).setChecked(i == position);
                    View other = rows.get(i);
                    // Positions with no recorded row take their look from the flag when getView
                    // binds them.
                    if (other != null) {
                        showChecked(other, i == position);
                    }
                }
            }
        });

        return row;
    }

    private void showChecked(View row, boolean checked) {
        row.setBackgroundColor(context.getResources().getColor(checked ? R.color.gray_light : R.color.white));
        View check = row.findViewById(R.id.pv_check);
        // The check picto may be absent from the layout; INVISIBLE keeps its space, so the label
        // does not move when the check changes.
        if (check != null) {
            check.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
