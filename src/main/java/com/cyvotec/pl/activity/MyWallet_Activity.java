/*
 * Shows a wallet summary built from values cached in shared preferences. The stored credit and
 * bonus strings are shown as text, parsed and summed into a total, and drawn as a two-part sector
 * chart. Tapping the two rows opens the balance and bonus screens.
 */
package com.cyvotec.pl.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratador.pailangshenghuo.R;
import com.cyvotec.pl.view.SectorGraphView;
import com.cyvotec.pl.xutil.BaseActivity;
import com.cyvotec.pl.xutil.SharedPreferencesutlis;

/**
 * 我的钱包
 */
public class MyWallet_Activity extends BaseActivity implements View.OnClickListener {
    private TextView tv_mybalance;
    private TextView tv_money;
    private LinearLayout ll_walletback;
    private TextView tv_mybonus;
    private SectorGraphView sg_money;
    /**
     * Boxed Float fields hold the parsed amounts, and auto-unboxing does the arithmetic below.
     */
    private Float balance;
    private Float bonus;
    private Float money;
    private RelativeLayout rl_mybalance;
    private RelativeLayout rl_mybonus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywallet);
        init();
    }

    @SuppressLint("ResourceAsColor")
    public void init() {
        // Both values are read as stored strings that default to "0"; a stored value that is not a
        // number makes Float.parseFloat throw.
        String credit = (String) SharedPreferencesutlis.get(this, "credit", "0");//余额
        String bonus_available = (String) SharedPreferencesutlis.get(this, "bonus_available", "0");//奖励红包
        ll_walletback = (LinearLayout) findViewById(R.id.ll_walletback);
        tv_mybalance = (TextView) findViewById(R.id.tv_mybalance);
        tv_mybonus = (TextView) findViewById(R.id.tv_mybonus);
        tv_money = (TextView) findViewById(R.id.tv_money);
        sg_money = (SectorGraphView) findViewById(R.id.sg_money);
        rl_mybalance = (RelativeLayout) findViewById(R.id.rl_mybalance);
        rl_mybonus = (RelativeLayout) findViewById(R.id.rl_mybonus);
        tv_mybalance.setText(credit);
        tv_mybonus.setText(bonus_available);
        balance = Float.parseFloat(credit);
        bonus = Float.parseFloat(bonus_available);
        // The total is the plain sum, e.g. credit 30 and bonus 10 show as "40.0".
        money = balance + bonus;
        tv_money.setText("" + money);
        // Each slice is its part's share of the total, bonus first: with 30 and 10 that is 0.25 in
        // red and 0.75 in the chengse color.
        sg_money.setProportion(bonus / money, balance / money).setColor(Color.RED, this.getResources().getColor(R.color.chengse)).draw();
        ll_walletback.setOnClickListener(this);
        rl_mybalance.setOnClickListener(this);
        rl_mybonus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back row closes the screen, and the two wallet rows open their detail screens.
        switch (v.getId()) {
            case R.id.ll_walletback://返回
                finish();
                break;
            case R.id.rl_mybalance://我的余额
                intent(this, MyBalance_Activity.class);
                break;
            case R.id.rl_mybonus://我的奖励红包
                intent(this, MyBonus_Activity.class);
                break;
            default:
                break;
        }
    }
}
