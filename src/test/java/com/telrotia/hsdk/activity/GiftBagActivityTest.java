/*
 * Exercises the gift-pack screen. Two replies are queued before launch, the pack list and then the
 * claim result, so the launch uses the first and the claim click the second. The test checks the
 * bound row and its stock bar, the claim request, the text of the CopyDialog fragment and the
 * copied code. A second launch shows that an empty list leaves the recycler with no adapter.
 */
package com.telrotia.hsdk.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.AppTestBase;
import com.telrotia.hsdk.adapter.CopyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GiftBagActivityTest extends AppTestBase {

    /** Job 22: the game's gift packs are listed with stock bars; claiming one shows its card code to copy; a game without packs lists none. */
    @Test
    public void claimShowsCardCode() throws Exception {
        login("10001", "tok");
        ok("[{\"icon\":\"\",\"list\":[{\"id\":7,\"cardname\":\"新手礼包\",\"content\":\"元宝x100 \",\"is_get\":0,"
                + "\"actual_amount\":\"30\",\"cate\":\"100\"}]}]");
        ok("{\"card\":\"CODE-7\",\"remark\":\"a<br>b\"}");
        GiftBagActivity activity = Robolectric.buildActivity(GiftBagActivity.class).setup().get();
        assertEquals("1001", next("/?ct=azlb&ac=getLbList").get("game_id"));
        settle();

        View row = ((RecyclerView) activity.findViewById(R.id.gift_recyclerview)).getChildAt(0);
        assertEquals("新手礼包", text(row, R.id.name));
        // actual_amount "30" is shown as "30%" and sets the bar to 30% of 240dp. For example, at
        // density 1 the width is (int)(240 * 0.3f) = 72 px.
        assertEquals("30%", text(row, R.id.percent));
        assertEquals((int) (ConvertUtils.dp2px(240) * 0.3f), row.findViewById(R.id.view).getLayoutParams().width);
        row.findViewById(R.id.get).performClick();
        // The claim sends the pack id as lbId together with the login token.
        Map<String, String> claim = next("/?ct=azlb&ac=receiveLb");
        assertEquals("7", claim.get("lbId"));
        assertEquals("tok", claim.get("token"));
        settle();

        // After the claim reply the row's button switches to the claimed label.
        assertEquals("已领取", text(row, R.id.get));
        View dialog = null;
        // The dialog is found by type among the activity's fragments. If none matches, `dialog`
        // stays null and the next assertion throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CopyDialog) {
                dialog = f.getView();
            }
        }
        assertEquals("礼包码：CODE-7", text(dialog, R.id.mark));
        // The remark's <br> is rendered as a line break.
        assertEquals("a\nb", text(dialog, R.id.lb_remark));
        dialog.findViewById(R.id.copy).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-7", clip.getPrimaryClip().getItemAt(0).getText().toString());

        ok("[]");
        GiftBagActivity none = Robolectric.buildActivity(GiftBagActivity.class).setup().get();
        settle();
        // An empty list leaves the adapter unset instead of installing an empty one.
        assertNull(((RecyclerView) none.findViewById(R.id.gift_recyclerview)).getAdapter());
    }
}
