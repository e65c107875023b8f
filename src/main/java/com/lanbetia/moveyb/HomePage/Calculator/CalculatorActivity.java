/*
 * Calculates the projected return on a film investment. The film's figures arrive as intent extras
 * and are parsed into BigDecimal fields. A ruler view supplies an assumed box-office total, and an
 * edit field holds the number of shares bought. Every ruler move, text edit or plus/minus tap
 * calls getVlaue, which recomputes profit per share, the buyer's return and the predicted total
 * and writes them to text views. The ruler starts at the box office where profit is zero.
 */
package com.lanbetia.moveyb.HomePage.Calculator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbetia.moveyb.Common.Activity.ActionBarActivity;
import com.lanbetia.moveyb.Common.AmcTools;
import com.lanbetia.moveyb.Common.Web.WebCommonActivity;
import com.lanbetia.moveyb.GAppliaction;
import com.lanbetia.moveyb.HomePage.Calculator.View.OnRulerChangeListener;
import com.lanbetia.moveyb.HomePage.Calculator.View.RulerView;
import com.lanbetia.moveyb.HomePage.Subscribe.Tool.TransactionTool;
import com.lanbetia.moveyb.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class CalculatorActivity extends ActionBarActivity implements OnRulerChangeListener ,View.OnClickListener{

	TextView textView;

	private TextView calclator_value;

	private TextView subscription_return;

	private TextView predict_sum;

	private TextView calculator_hint;




	RulerView rulerView;

	private BigDecimal moviecost;//票房
	private BigDecimal net;//净比例
	private BigDecimal special;//回报佣金提成比例
	private BigDecimal tax;//回报税点
	/**
	 * Share of revenue kept after commission and tax, 1 - special - tax, set once in initView.
	 */
	private BigDecimal scale;
	private BigDecimal companyTax;//企业所得税比例
	private BigDecimal firstPrice;
	/**
	 * 100 digits of precision, so divisions with non-terminating results round instead of throwing
	 * ArithmeticException.
	 */
	private MathContext mathContext;///精度
	private String buynum;//初始投资数量
	private String links;//计算详细说明的Url
	private int allCount;//当前影片总额度

	private TransactionTool mTransactionTool;
	private EditText calclator_buy_num_edit;
	private int currLocation = 0;
	/**
	 * Exact box-office value used in the calculation. It starts as the unrounded break-even
	 * figure, then follows each integer the ruler reports, while currLocation holds the int used
	 * for the label.
	 */
	private BigDecimal currLocationDecimal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator_activity);
		initView();
	}
	public void initView(){

		setTitle("收益计算器");
		mathContext = new MathContext(100, RoundingMode.HALF_UP);

		mTransactionTool = new TransactionTool();

		rulerView = (RulerView) findViewById(R.id.rulerView);
		rulerView.setOnRulerChangeListener(this);
		calclator_value=(TextView) findViewById(R.id.calclator_value);

		LinearLayout transaction_buy_jia_layout=(LinearLayout) findViewById(R.id.transaction_buy_jia_layout);
		transaction_buy_jia_layout.setOnClickListener(this);
		LinearLayout transaction_buy_jian_layout=(LinearLayout) findViewById(R.id.transaction_buy_jian_layout);
		transaction_buy_jian_layout.setOnClickListener(this);

		subscription_return=(TextView) findViewById(R.id.subscription_return);
		predict_sum=(TextView) findViewById(R.id.predict_sum);
		calclator_buy_num_edit=(EditText) findViewById(R.id.calclator_buy_num_edit);
		calculator_hint=(TextView) findViewById(R.id.calculator_hint);


		hintValue();
		//初始化数据
		Intent intent= getIntent();
		// A missing or unparsable extra falls back to zero, because a null or malformed string
		// makes the BigDecimal constructor throw and the catch absorbs it.
		try {
			moviecost=new BigDecimal(intent.getStringExtra("moviecost"),mathContext);
		} catch (Exception e) {
			moviecost=new BigDecimal(0) ;

		}
		try {
			net=new BigDecimal(intent.getStringExtra("net") ,mathContext);
		} catch (Exception e) {
			net=new BigDecimal(0) ;

		}
		try {
			firstPrice=new BigDecimal(intent.getStringExtra("firstPrice") ,mathContext);
		} catch (Exception e) {
			firstPrice=new BigDecimal(0) ;

		}
		try {
			special=new BigDecimal(intent.getStringExtra("special") ,mathContext);
		} catch (Exception e) {
			special=new BigDecimal(0) ;

		}
		try {
			tax=new BigDecimal(intent.getStringExtra("tax") ,mathContext);
		} catch (Exception e) {
			tax=new BigDecimal(0) ;

		}
		try {
			companyTax=new BigDecimal(intent.getStringExtra("companyTax") ,mathContext);
		} catch (Exception e) {
			companyTax=new BigDecimal(0) ;
		}
		buynum=intent.getStringExtra("buynum");
		links=intent.getStringExtra("links");
		allCount=intent.getIntExtra("allCount",0);
		calclator_buy_num_edit.addTextChangedListener(mTransactionTool.TextWatcher(calclator_buy_num_edit,allCount));
		scale=new BigDecimal("1")
				.subtract(special)
				.subtract(tax);
		try {
			calclator_buy_num_edit.setText(buynum);
			//移动光标到文本末尾
			Selection.setSelection(calclator_buy_num_edit.getText(), buynum.length());
			// Box office at which profit is zero, solving minimum*scale*net - moviecost = 0; for
			// example, moviecost 1000, scale 0.5 and net 0.4 give 1000/0.5/0.4 = 5000. A zero
			// scale or net throws here, and the rest of the block is skipped with only a log
			// entry.
			BigDecimal minimum=moviecost.divide(scale, mathContext).divide(net, mathContext);
			int newminimum=minimum.intValue();

			rulerView.setCurrLocation(newminimum);
			currLocation=newminimum;
			currLocationDecimal=minimum;
			getVlaue();
		} catch (Exception e) {
			Log.v("!!!!!!!!!!!!",e.toString());
		}


		// Registered after the initial setText, so filling in buynum does not fire it; the
		// explicit getVlaue call above covers the first result.
		calclator_buy_num_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				getVlaue();

			}
		});

	}
	public void getVlaue(){
		try {
			String calclator_buy_num=calclator_buy_num_edit.getText().toString().trim();
			// Profit at the chosen box office: the revenue share left after commission, tax and
			// the net ratio, minus the film's cost.
			BigDecimal profit=currLocationDecimal.multiply(scale).multiply(net).subtract(moviecost);
			BigDecimal corporateIncomeTax;
			// Corporate income tax applies only to a positive profit, so a loss passes through
			// untaxed and netSales can be negative.
			if(profit.doubleValue()>0D)
				corporateIncomeTax=profit.multiply(companyTax);
			else
				corporateIncomeTax=new BigDecimal("0");

			BigDecimal  netSales=profit.subtract(corporateIncomeTax);


			// Number of shares. A zero firstPrice throws, as does an empty or unparsable count, and
			// the catch clears the results.
			BigDecimal total=moviecost.divide(firstPrice,mathContext);
			// Profit per share is rounded to two places before being multiplied by the count, so
			// the rounding is multiplied too: 0.125 becomes 0.13, and 100 shares return 13.00.
			BigDecimal earnings=netSales.divide(total,mathContext).setScale(2, BigDecimal.ROUND_HALF_UP);
			//预测总金额=数量*每份收益额+数量*价格
			BigDecimal subscriptionMoney=firstPrice.multiply(new BigDecimal(calclator_buy_num));//认购金额
			BigDecimal subscriptionRate=new BigDecimal(calclator_buy_num).multiply(earnings);//认购收益
			BigDecimal predict_summoney= subscriptionRate.add(subscriptionMoney);//预测总金额
			subscription_return.setText(subscriptionRate.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			predict_sum.setText(predict_summoney.setScale(2, BigDecimal.ROUND_HALF_UP).toString());

			// Shown in 亿 (100,000,000) from that size upward, otherwise in 万 (10,000): 123456789
			// shows as 1.23亿 and 50000 as 5.00万.
			if(currLocation>=100000000){
				float textvalue=currLocation*1f/100000000;
				calclator_value.setText(new BigDecimal(textvalue).setScale(2, BigDecimal.ROUND_HALF_UP).toEngineeringString()+"亿");
			}else{
				float textvalue=currLocation*1f/10000;
				calclator_value.setText(new BigDecimal(textvalue).setScale(2, BigDecimal.ROUND_HALF_UP).toEngineeringString()+"万");
			}
		} catch (Exception e) {
			subscription_return.setText("");
			predict_sum.setText("");
		}

	}

	@Override
	public void onChanged(int newValue) {
		currLocation=newValue;
		currLocationDecimal= new BigDecimal(newValue+"");
		getVlaue();
	}
	@Override
	public void onClick(View v) {
		// The buttons change the count through TransactionTool, which also receives allCount when
		// incrementing, and the results are then recomputed.
		switch (v.getId()) {
			case R.id.transaction_buy_jian_layout://减

				mTransactionTool.jian(calclator_buy_num_edit);
				getVlaue();

				break;
			case R.id.transaction_buy_jia_layout://加
				mTransactionTool.jia(calclator_buy_num_edit,allCount);
				getVlaue();

				break;

			default:
				break;
		}


	}

	public void hintValue() {
		String str = "该计算方式不包含其他费用，具体结算按照该电影的实际费用为准,查看收益说明";
		SpannableString spannableString = new SpannableString(str);
		// The last six characters, 查看收益说明, become an un-underlined link. It reads links at tap
		// time, so it sees the value taken from the intent after this method ran.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				setWebLink(links);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		}, str.length()-6, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#5c85b1")),
				str.length()-6, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// LinkMovementMethod is what delivers taps to the ClickableSpan; the white highlight
		// colour sets how the tapped span is shaded.
		calculator_hint.setHighlightColor(getResources().getColor(android.R.color.white));
		calculator_hint.setText(spannableString);
		calculator_hint.setMovementMethod(LinkMovementMethod.getInstance());
	}
	/**
	 * 跳转web
	 *
	 * @param link
	 */
	private void setWebLink(String link) {
		// Opens the web screen with the given URL and a fixed title, started from the application
		// context.
		Intent intent = new Intent(GAppliaction.getAppContext(), WebCommonActivity.class);
		intent.putExtra("defaultLoadUrl", link);
		intent.putExtra("title", "收益说明");
		AmcTools.startActivitySafely(GAppliaction.getAppContext(), intent, false);
	}
}
