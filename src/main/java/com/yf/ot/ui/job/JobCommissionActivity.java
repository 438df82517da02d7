/*
 * Shows the cost breakdown of a job order, passed as a parcelable list under "order_cost", split
 * into service, parts and subsidy sections plus a total. onCreate takes the list from the Intent,
 * or from saved state when recreated, and initViews builds a label text and an amount text for
 * each section, hides sections with no amount text and writes the total. onSaveInstanceState
 * stores the list under the same key.
 */
package com.yf.ot.ui.job;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.entity.job.OrderCostVoInfo;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_commission)
public class JobCommissionActivity extends BaseActivity{
	@ViewInject(R.id.LinearLayout_Job_Cost)
	private LinearLayout costLayout;
	@ViewInject(R.id.RelativeLayout_Service)
	private RelativeLayout serviceLayout;
	@ViewInject(R.id.TextView_Service)
	private TextView serviceLabel;
	@ViewInject(R.id.TextView_Service_Value)
	private TextView serviceValue;
	@ViewInject(R.id.RelativeLayout_Parts)
	private RelativeLayout partsLayout;
	@ViewInject(R.id.TextView_Parts)
	private TextView partsLabel;
	@ViewInject(R.id.TextView_Parts_Value)
	private TextView partsValue;
	@ViewInject(R.id.RelativeLayout_Subsidy)
	private RelativeLayout subsidyLayout;
	@ViewInject(R.id.TextView_Subsidy)
	private TextView subsidyLabel;
	@ViewInject(R.id.TextView_Subsidy_Value)
	private TextView subsidyValue;
	@ViewInject(R.id.TextView_Cost_Total)
	private TextView costTotal;
	/**
	 * A null or empty list hides the whole cost layout.
	 */
	private ArrayList<OrderCostVoInfo> orderCosts;


	private void initViews(){
		Toolbar toolbar= (Toolbar) findViewById(R.id.Toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		costLayout.setVisibility(View.VISIBLE);
		if(orderCosts!=null&&orderCosts.size()>0){
			costLayout.setVisibility(View.VISIBLE);
			String sMemo="";
			String sFee="";
			String pMemo="";
			String pFee="";
			String cMemo="";
			String cFee="";
			// Three 元 sums for service, parts and subsidy, and one 心币 sum collected only from
			// subsidy entries.
			double sTotal=0,pTotal=0,cTotal=0,cXinTotal=0;
			DecimalFormat format=new DecimalFormat("#0.00");
			for(int i=0;i<orderCosts.size();i++){
				OrderCostVoInfo cost=orderCosts.get(i);
				String name=cost.getName();
				// For service and parts the amount is quantity times per-unit commission, e.g. 3 x
				// 12.5 gives "37.50 元".
				double fee=cost.getNumber()*cost.getCommision();
				// Type 2 is service and type 1 is parts; every other type is a subsidy, whose
				// commission is taken as a flat amount, not multiplied by number.
				if(cost.getType()==2){
					sMemo=sMemo+name+" x"+cost.getNumber()+"\n";
					sFee=sFee+format.format(fee)+" 元\n";
					sTotal=sTotal+fee;
				}else if(cost.getType()==1){
					pMemo=pMemo+name+" x"+cost.getNumber()+"\n";
					pFee=pFee+format.format(fee)+" 元\n";
					pTotal=pTotal+fee;
				}else{
					double commision=cost.getCommision();
					double xinFee=cost.getXinAmount();
					cMemo=cMemo+name+"\n";
					// Values within 0.001 of zero count as absent, e.g. commission 5 and 心币 0
					// gives "5.00 元"; with neither, an empty line keeps the amount lines aligned
					// with the names.
					if(Math.abs(commision)>0.001&&Math.abs(xinFee)>0.001){
						cFee=cFee+format.format(commision)+" 元 "+format.format(xinFee)+" 心币\n";
					}else if(Math.abs(xinFee)>0.001){
						cFee=cFee+format.format(xinFee)+" 心币\n";
					}else if(Math.abs(commision)>0.001){
						cFee=cFee+format.format(commision)+" 元\n";
					}else{
						cFee=cFee+"\n";
					}

					cXinTotal=cXinTotal+xinFee;
					cTotal=cTotal+commision;
				}
			}
			// Label and amount texts get one line per entry in step, so each name lines up with
			// its amount; the trailing newline is removed from both.
			if(sMemo.endsWith("\n")){
				sMemo=sMemo.substring(0, sMemo.length()-"\n".length());
				sFee=sFee.substring(0, sFee.length()-"\n".length());
			}
			if(pMemo.endsWith("\n")){
				pMemo=pMemo.substring(0, pMemo.length()-"\n".length());
				pFee=pFee.substring(0, pFee.length()-"\n".length());
			}
			if(cMemo.endsWith("\n")){
				cMemo=cMemo.substring(0, cMemo.length()-"\n".length());
				// an item with neither amount adds an empty fee line
				if(cFee.endsWith("\n")){
					cFee=cFee.substring(0, cFee.length()-"\n".length());
				}
			}
			// A section is hidden when its amount text is empty, as judged by StringUtils.isEmpty;
			// a lone subsidy entry with neither amount leaves "\n", trimmed to empty, so subsidy
			// is hidden.
			if(StringUtils.isEmpty(sFee)){
				serviceLayout.setVisibility(View.GONE);
			}else{
				serviceLayout.setVisibility(View.VISIBLE);
			}
			if(StringUtils.isEmpty(pFee)){
				partsLayout.setVisibility(View.GONE);
			}else{
				partsLayout.setVisibility(View.VISIBLE);
			}
			if(StringUtils.isEmpty(cFee)){
				subsidyLayout.setVisibility(View.GONE);
			}else{
				subsidyLayout.setVisibility(View.VISIBLE);
			}
			serviceLabel.setText(sMemo);
			serviceValue.setText(sFee);
			partsLabel.setText(pMemo);
			partsValue.setText(pFee);
			subsidyLabel.setText(cMemo);
			subsidyValue.setText(cFee);
			String total="";
			// A 元 sum below 0.01, including a negative one, is shown as "0" rather than formatted.
			if(sTotal+pTotal+cTotal<0.01){
				total="0";
			}else{
				total=format.format(sTotal+pTotal+cTotal);
			}
			// The 心币 part is appended only when its sum reaches 0.01, e.g. 20 元 and 5 心币 give
			// "合计：20.00 元 + 5.00 心币".
			if(cXinTotal<0.01){
				costTotal.setText("合计："+total+" 元");
			}else{
				costTotal.setText("合计："+total+" 元 + "+format.format(cXinTotal)+" 心币");
			}


		}else{
			costLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent=getIntent();
		orderCosts=intent.getParcelableArrayListExtra("order_cost");

		// On recreation the saved list replaces the Intent's list, even if the saved one is null.
		if(savedInstanceState!=null){
			orderCosts=savedInstanceState.getParcelableArrayList("order_cost");
		}

		initViews();
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelableArrayList("order_cost",orderCosts);
	}

}
