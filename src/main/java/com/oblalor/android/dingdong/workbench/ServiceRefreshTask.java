/*
 * Pushes one batch of service figures into the workbench fragment, as a Runnable that reads
 * fragment.data when it runs rather than when it is built. The fragment's identityType picks one
 * of four service panels, and the two constructor counts go into whichever panel is picked. Every
 * run then refreshes the company, coupon, balance, visitor and management views, whatever the
 * identity type.
 */
package com.oblalor.android.dingdong.workbench;

final class ServiceRefreshTask implements Runnable {

    final WorkbenchContentFragment fragment;
    final int firstCount;
    final int secondCount;
    final String balanceText;
    final int visitorCount;

    ServiceRefreshTask(WorkbenchContentFragment frag, int count1, int count2, String balance, int visitor) {
        fragment = frag;
        firstCount = count1;
        secondCount = count2;
        balanceText = balance;
        visitorCount = visitor;
    }

    @Override
    public final void run() {
        // Values 0 to 3 each select one panel; any other value skips the switch but still runs the
        // shared refreshes below.
        switch (fragment.identityType) {
            case 0:
                fragment.showRefreshInfo(new int[]{firstCount, secondCount});
                break;
            case 1:
                fragment.showResumeInfo(new int[]{fragment.data.smsPackage, fragment.data.resumePackage,
                        fragment.data.recruitCoin, firstCount, secondCount});
                break;
            case 2:
                int type = 0;
                String expire = null;
                // Without a badge, the panel gets type 0 and a null expiry label.
                if (fragment.data.badge != null) {
                    type = fragment.data.badge.type;
                    expire = fragment.data.badge.label;
                }
                fragment.showBangbangInfo(type, expire, firstCount, secondCount);
                break;
            case 3:
                fragment.showClockInInfo(new int[]{fragment.data.punchCardNum, firstCount, secondCount});
                break;
        }
        // fragment.data is read here for every identity type, so it must be set before run is
        // called.
        fragment.showCompanyInfo(fragment.data.name, fragment.data.bangAge);
        fragment.refreshCouponView();
        fragment.showAccountBalance(balanceText);
        fragment.showVisitorCount(visitorCount);
        fragment.updateManagementCounts(new int[]{fragment.data.allNum, fragment.data.bangNum,
                fragment.data.stickNum, fragment.data.directionNum});
    }

}
