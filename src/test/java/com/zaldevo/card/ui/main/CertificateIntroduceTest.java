/*
 * Opens CertificateIntroduceActivity with a category in its intent, then reads its grid of levels,
 * the level drawn as selected, the cost label and the info panel. pickHangzhou confirms entry 1 of
 * the city wheel, which the later titles show to be 杭州. The test checks how a picked grid position
 * carries over when the city's list is shorter or long enough. It also checks that the help button
 * starts HelpActivity, and that a category without levels gives an empty grid and a toast and
 * hides the panel.
 */
package com.zaldevo.card.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldevo.card.AppTestCase;
import com.zaldevo.card.R;
import com.zaldevo.card.bean.CertificateDetail;
import com.zaldevo.card.ui.help.HelpActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A category's levels for 全国, then for a city picked on the wheels; none found is told.
 */
public class CertificateIntroduceTest extends AppTestCase {

    private static CertificateIntroduceActivity open(String category) {
        Intent intent = new Intent().putExtra(AllFragment.KEY_CERTIFICATETYPE, category);
        CertificateIntroduceActivity activity = Robolectric
                .buildActivity(CertificateIntroduceActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Renders the adapter's titles as [a, b] so a whole list is compared in one assertion. An
     * empty adapter gives [].
     */
    private static String levels(CertificateIntroduceActivity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.gv_certificate_introduced);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.append(i == 0 ? "" : ", ").append(((CertificateDetail) grid.getAdapter().getItem(i)).title);
        }
        return "[" + titles + "]";
    }

    private static void pickHangzhou(CertificateIntroduceActivity activity) {
        activity.findViewById(R.id.tc_chooic_city_certificateintr).performClick();
        // The wheel is read from the latest AlertDialog, so this must follow the click that opened
        // the picker.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) dialog.findViewById(R.id.province)).setCurrentItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Builds each item's view anew with getView and returns the first title drawn in white, the
     * colour that marks the selected level. Returns null if no title is white.
     */
    private static String highlighted(CertificateIntroduceActivity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.gv_certificate_introduced);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView title = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_certificate);
            if (title.getCurrentTextColor() == Color.WHITE) {
                return title.getText().toString();
            }
        }
        return null;
    }

    private static String cost(CertificateIntroduceActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_cost_certificateintroduced)).getText().toString();
    }

    @Test
    public void levelsForNationThenPickedCityAndNoneFound() {
        CertificateIntroduceActivity activity = open("财会类");
        assertEquals("[会计从业资格, 初级会计师]", levels(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_info_certificateintroduce).getVisibility());
        assertEquals("遵守法律法规", ((TextView) activity.findViewById(R.id.tv_conditions_certificateintroduced)).getText().toString());

        GridView grid = (GridView) activity.findViewById(R.id.gv_certificate_introduced);
        // Clicks position 1, the second level. For 财会类 the cost label then shows 112元.
        grid.performItemClick(null, 1, 1);
        assertEquals("112元", cost(activity));

        // The city has one level, fewer than the picked index: it is shown.
        pickHangzhou(activity);
        // Position 1 was picked, but the 杭州 list has size 1, so its only level, 会计从业资格(杭州), is
        // selected and its 90元 shown.
        assertEquals("[会计从业资格(杭州)]", levels(activity));
        assertEquals("90元", cost(activity));
        assertEquals("会计从业资格(杭州)", highlighted(activity));

        // The city has the picked index: that level is highlighted and shown.
        CertificateIntroduceActivity languages = open("外语类");
        ((GridView) languages.findViewById(R.id.gv_certificate_introduced)).performItemClick(null, 1, 1);
        // In 外语类, position 1 is 英语六级CET6 at 35元. After picking 杭州 the same position gives 雅思(杭州)
        // at 2170元, so the position is kept, not the title.
        assertEquals("英语六级CET6", highlighted(languages));
        assertEquals("35元", cost(languages));
        pickHangzhou(languages);
        assertEquals("雅思(杭州)", highlighted(languages));
        assertEquals("2170元", cost(languages));

        // The first activity is still open and is reused for the help button.
        activity.findViewById(R.id.tc_helpmy_certificateintr).performClick();
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 外贸类 is expected to have no levels, so the empty path runs.
        CertificateIntroduceActivity none = open("外贸类");
        assertEquals("[]", levels(none));
        assertEquals("暂无相关证书", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, none.findViewById(R.id.view_info_certificateintroduce).getVisibility());
    }
}
