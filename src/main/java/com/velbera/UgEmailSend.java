/*
 * Shows an email entry screen from the ug_email_send layout. init binds two text fields and two
 * buttons, and a tap on the first button checks the email field. An empty entry, or one lacking
 * '@' or '.', gets the same hint toast.
 */
package com.velbera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class UgEmailSend extends Activity {

    EditText et_email, et_yzm;
    Button bt_send, bt_yz;

    Activity act = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ug_email_send);
        init();
    }

    public void init(){
        et_email = (EditText)this.findViewById(R.id.editText1);
        et_yzm   = (EditText)this.findViewById(R.id.editText2);
        bt_send  = (Button)this.findViewById(R.id.button1);
        bt_yz    = (Button)this.findViewById(R.id.button2);

        bt_send.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // A null getText() and an empty string both count as missing input.
                if(et_email.getText()==null || et_email.getText().toString().equals("")){
                    Toast.makeText(act, act.getResources().getString(R.string.hit_input_email), Toast.LENGTH_SHORT).show();
                } else{
                    String email = et_email.getText().toString();
                    // Only presence is tested, not order: "x.y@z" passes, while "a@b" lacks '.'
                    // and gets the hint toast.
                    if(!email.contains("@") || !email.contains(".")){
                        Toast.makeText(act, act.getResources().getString(R.string.hit_input_email), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
