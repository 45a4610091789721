/*
 * Screen for moving downloads to the storage path handed over in its intent. The move button's
 * MoveStartListener and the MoveSdcardHandler created in the constructor both receive this
 * activity, and path is kept in a package-visible field.
 */
package com.dormerel.juniorhelp.more;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.dormerel.juniorhelp.BaseActivity;
import com.dormerel.juniorhelp.R;

public class MoveSdcardActivity extends BaseActivity {
    private Button moveButton;
    String path;
    Handler handler;

    public MoveSdcardActivity() {
        super();
        this.handler = new MoveSdcardHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_move_tosdcard);
        // The activity must be started with an extras bundle, or getExtras() returns null and this
        // line throws. A missing path key leaves path null.
        this.path = this.getIntent().getExtras().getString("path");
        this.setupTopBar("下载路径更改");
        this.moveButton = ((Button) this.findViewById(R.id.move_btn));
        this.moveButton.setOnClickListener(new MoveStartListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
