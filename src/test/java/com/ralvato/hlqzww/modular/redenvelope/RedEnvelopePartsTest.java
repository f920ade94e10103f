package com.ralvato.hlqzww.modular.redenvelope;

import static org.junit.Assert.assertEquals;

import com.ralvato.hlqzww.modular.redenvelope.adapter.RankingListDialogAdapter;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedPacketUserSortInfoBean;
import com.ralvato.hlqzww.modular.redenvelope.widget.RedPackageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedEnvelopePartsTest {

    @Test
    public void rankingListBelowTheTopThreeIsEmptyNotNegative() {
        RankingListDialogAdapter adapter = new RankingListDialogAdapter();
        assertEquals(0, adapter.getCount());
        List<RedPacketUserSortInfoBean> two = new ArrayList<>();
        two.add(new RedPacketUserSortInfoBean());
        two.add(new RedPacketUserSortInfoBean());
        adapter.replaceItems(two);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void packetCountdownReadsAsClockTime() {
        assertEquals("01:02:05", RedPackageView.formatTime(3725));
        assertEquals("00:00:09", RedPackageView.formatTime(9));
    }
}
