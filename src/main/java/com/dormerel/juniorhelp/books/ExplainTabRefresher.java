/*
 * Builds the final HTML for each tab's section and then sends message 0 to the activity's UI
 * handler. It reads the saved text size, loads the sections for the current resource, wraps each
 * section in the day or night template, and replaces each list entry in place.
 */
package com.dormerel.juniorhelp.books;

import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;

final class ExplainTabRefresher implements Runnable {
    final ExplainTabActivity activity;

    ExplainTabRefresher(ExplainTabActivity bookExplain) {
        this.activity = bookExplain;
    }

    @Override
    public void run() {
        // Text size, default 17.
        activity.textSize = activity.preferences.getInt(
                AppConstants.textSizeKey, 17);
        activity.loadSections(activity.getResourceId());
        String source=null;
        if(activity.nightMode)source=activity.readRawText(R.raw.template_night);
        else source=activity.readRawText(R.raw.template_day);
        // With the default size 17, the template's 12px becomes 17px and its 13px becomes 18px.
        source=source.replace("12px", activity.textSize + "px").replace(
                "13px", (activity.textSize + 1) + "px");
        for (int i = 0; i < activity.sections.size(); i++) {
            // Inside the section body, 16px becomes size plus 3, so 20px at the default size.
            String value = activity.sections.get(i).replace("16px",
                    (activity.textSize + 3) + "px");
            value = value.replaceAll("#337FE5", "#5091d2");
            value=source.replace("content_value", value);
            activity.sections.set(i, value);
        }
        activity.uiHandler.obtainMessage(0).sendToTarget();
    }
}
