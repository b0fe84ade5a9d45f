/*
 * Real-name form that checks a name and an 18-character ID number, then posts them to the bindId
 * endpoint. Checking stops at the first problem with a centred toast. The request shows no loading
 * indicator, and on success it only shows a toast while the screen stays open.
 */
package com.telrotia.hsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ctkj.jtzm.vivo.R;
import com.telrotia.MyApplication;
import com.telrotia.hsdk.util.PostUtil;

public class BindRealNameAct extends Activity {
    TextView name,cardnum;
    @Override
    protected void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.act_bind_real_name);
        name = findViewById(R.id.name);
        cardnum = findViewById(R.id.cardnum);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(name.getText().toString().isEmpty()){
                    ToastUtils.setGravity(Gravity.CENTER,0,0);
                    ToastUtils.showShort("请输入真实姓名");
                    return;
                }
                if(cardnum.getText().toString().isEmpty()){
                    ToastUtils.setGravity(Gravity.CENTER,0,0);
                    ToastUtils.showShort("请输入身份证号");
                    return;
                }
                // Only the length is checked: any 18 characters pass, with no digit or checksum
                // test.
                if(cardnum.getText().toString().length() != 18){
                    ToastUtils.setGravity(Gravity.CENTER,0,0);
                    ToastUtils.showShort("请输入正确的身份证号");
                    return;
                }
                // Built with the Application context rather than this Activity, and no failure
                // callback is set here.
                PostUtil.Builder(MyApplication.getInstance())
                        .url("/?ct=azmember&ac=bindId")
                        .add("realname",name.getText().toString())
                        .add("idNumber",cardnum.getText().toString())
                        .setShowLoading(false)
                        .post(new PostUtil.PostCallBack() {
                            @Override
                            public void onSuccess(String s) {
                                // Gravity is set before every toast because ToastUtils holds it as
                                // a shared static setting.
                                ToastUtils.setGravity(Gravity.CENTER,0,0);
                                ToastUtils.showShort("绑定成功");
                            }
                        });
            }
        });
    }
}
