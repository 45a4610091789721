/*
 * Points screen. It shows the cached points total, explains failures in two help dialogs, opens
 * the free software list and offers a recharge through the PayConnect payment SDK. payForPoints
 * starts a payment with PointsPayListener. buyPoints converts an amount into points, credits them
 * through PointsManager and adds them to the cached mypoints_juniorhelp value. PointsManager
 * results arrive in onPointsUpdated or onPointsFailed, and onResume re-reads the total into
 * pointsValue.
 */
package com.dormerel.juniorhelp.more;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;
import com.dormerel.juniorhelp.common.AppConstants;
import com.dormerel.points.DownloadCallback;
import com.dormerel.points.PointsManager;
import com.wanpu.pay.PayConnect;

public class PointsActivity extends BaseActivity implements View.OnClickListener, DownloadCallback {
    TextView pointsValue;
    Handler handler;

    public PointsActivity() {
        super();
        this.handler = new PointsHandler(this);
        return;
    }

    /**
     * Amounts map to points in tiers. From 1 to 4 each unit gives 50 (2 → 100), and exactly 5
     * gives 300. Above 5 up to 9 each unit gives 60 (6 → 360), and exactly 10 gives 700. Above 10
     * and below 15 each unit gives 70 (12 → 840), and exactly 15 gives 1250. Every other amount
     * gives 85 each, truncated (20 → 1700, 4.5 → 382).
     */
    public final void buyPoints(float money) {
        int points;
        if ((((double) money) >= 1) && (money <= 4)) {
            points = ((int) (50 * money));
        } else {
            if (money == 5) {
                points = 300;
            } else {
                if ((money <= 5) || (money > 9)) {
                    if (money == 10) {
                        points = 700;
                    } else {
                        if ((money <= 10) || (money >= 15)) {
                            if (money == 15) {
                                points = 1250;
                            } else {
                                points = ((int) (85 * money));
                            }
                        } else {
                            points = ((int) (70 * money));
                        }
                    }
                } else {
                    points = ((int) (60 * money));
                }
            }
        }
        // The cached total is read before addPoints and written afterwards as old plus new, e.g.
        // 120 plus 360 stores 480. onPointsUpdated can later replace it with a reported value
        // above 2.
        int currentPoints = this.preferences.getInt("mypoints_juniorhelp", 0);
        PointsManager.getInstance(this.context).addPoints(points, this);
        this.preferences.edit().putInt("mypoints_juniorhelp", (currentPoints + points)).commit();
        return;
    }

    public final void payForPoints(String price) {
        float money = 0;
        String deviceId = null;
        try {
            deviceId = PayConnect.getInstance(this).getDeviceId(this);
            // An empty price leaves money at 0 and still opens the payment. A non-numeric price
            // throws NumberFormatException, which is caught before pay is reached.
            if (!("".equals(price))) {
                money = Float.valueOf(price).floatValue();
            }
            // The order id is the current time in milliseconds plus a fixed suffix, so two orders
            // differ only when placed in different milliseconds.
            String orderId = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(
                    "_juniorhelper0827").toString();
            PayConnect.getInstance(this).pay(this, orderId, deviceId, money, "初中英语助手积分充值", "充值获取积分", "",
                    new PointsPayListener(this));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return;
    }

    @Override
    public final void onPointsUpdated(int points) {
        // A reported total of 2 or less leaves the cache unchanged. A total below 150 also sets
        // showPointsLayoutKey, which MoreInfoActivity reads for its points row.
        if (points > 2) {
            this.preferences.edit().putInt("mypoints_juniorhelp", points).commit();
            if (points < 150) {
                this.preferences.edit().putBoolean(AppConstants.showPointsLayoutKey, true).commit();
            }
        }
        // Success and failure post the same message 0, so PointsHandler cannot tell them apart
        // from the message alone.
        this.handler.obtainMessage(0).sendToTarget();
        return;
    }

    @Override
    public final void onPointsFailed() {
        this.handler.obtainMessage(0).sendToTarget();
        return;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.points_question01:
                // Opening either help dialog also registers this activity as PointsManager's
                // callback, so a later points result reaches onPointsUpdated here.
                PointsManager.getInstance(this).setCallback(this);
                this.showMessageDialog(this.getResources().getString(R.string.point_question01), "我知道了");
                break;
            case R.id.points_question02:
                PointsManager.getInstance(this).setCallback(this);
                this.showMessageDialog(this.getResources().getString(R.string.point_question02), "我知道了");
                break;
            case R.id.points_downsoft:
                this.showToast("正在打开软件列表界面...");
                PointsManager.getInstance(this).setRefreshCallback(new PointsRefreshCallback(this));
                PointsManager.getInstance(this.context);
                PointsManager.openSoftwareList(this.context);
                break;
            case R.id.layout_points_pay:
                // The recharge dialog is built fresh on each click. RechargeConfirmListener gets
                // the amount field and the dialog, while DialogCancelListener gets only the
                // dialog.
                View rootView = this.getLayoutInflater().inflate(R.layout.dialog_pay, null);
                Dialog dialog = new Dialog(this.context, R.style.commondialog);
                Button okButton = ((Button) rootView.findViewById(R.id.pay_dialog_ok_btn));
                Button cancelButton = ((Button) rootView.findViewById(R.id.pay_dialog_cancel_btn));
                EditText valueInput = ((EditText) rootView.findViewById(R.id.pay_dialog_et_value));
                rootView.findViewById(R.id.commondialog_tipmsg);
                okButton.setOnClickListener(new RechargeConfirmListener(this, valueInput, dialog));
                cancelButton.setOnClickListener(new DialogCancelListener(this, dialog));
                dialog.setContentView(rootView);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_points);
        this.setupTopBar("获取积分");
        this.findViewById(R.id.points_downsoft).setOnClickListener(this);
        this.findViewById(R.id.layout_points_pay).setOnClickListener(this);
        TextView question01 = ((TextView) this.findViewById(R.id.points_question01));
        question01.setText(Html.fromHtml("<u>1.已成功付费，但积分获取失败？</u>"));
        question01.setOnClickListener(this);
        TextView question02 = ((TextView) this.findViewById(R.id.points_question02));
        question02.setText(Html.fromHtml("<u>2.免费积分失败？</u>"));
        question02.setOnClickListener(this);
        this.pointsValue = ((TextView) this.findViewById(R.id.points_value));
        // pointsValue is set here and again in onResume, so coming back from the software list or
        // a payment shows the current getPoints value.
        this.pointsValue.setText("当前积分值:" + this.getPoints());
        return;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        return;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.pointsValue.setText("当前积分值:" + this.getPoints());
        return;
    }
}
