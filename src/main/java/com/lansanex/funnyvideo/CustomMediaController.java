/*
 * Media controller for a single downloaded video, identified by the id given to the constructor.
 * It stays on screen until hidden. When it is anchored, it adds a full-screen button on the right
 * and a delete button on the left. Full screen starts PlayVideoFullScreenActivity with the id as
 * the "id" extra. Delete asks for confirmation, then removes "<id>.mp4" from the app's external
 * files directory and the matching row from the saved-videos table through DatabaseHandler.
 */
package com.lansanex.funnyvideo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;

import java.io.File;

public class CustomMediaController extends MediaController {
    Context mContext;
    /**
     * Used both as the intent extra and as the file name; id "42" names the file ".../42.mp4".
     */
    String id;

    public CustomMediaController(Context context, String _id) {
        super(context);
        mContext = context;
        this.id = _id;
    }

    @Override
    public void show(int timeout) {
        // Whatever timeout is requested, 0 is passed, which keeps the controls visible until
        // hide() is called.
        super.show(0);
    }

    @Override
    public void setAnchorView(View view) {
        // The two buttons are added only after the superclass has attached to the anchor, so they
        // sit in the controller's own frame next to its standard controls.
        super.setAnchorView(view);

        //create full screen button & delete button
        final Button fullScreenButton = new Button(mContext);
        fullScreenButton.setBackgroundResource(R.drawable.btn_full_screen_custom);
        fullScreenButton.setText("Phóng to");
        final Button deleteButton = new Button(mContext);
        deleteButton.setBackgroundResource(R.drawable.btn_delete_white_custom);
        deleteButton.setText("Xoá");
        // Created when the controller is anchored and used only by the delete confirmation.
        final DatabaseHandler db = new DatabaseHandler(mContext);

        FrameLayout.LayoutParams paramsFullScreen = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // MediaController is a FrameLayout, so these gravities pin full screen to the right edge
        // and delete to the left.
        paramsFullScreen.gravity = Gravity.RIGHT;

        FrameLayout.LayoutParams paramsDelete = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsDelete.gravity = Gravity.LEFT;

        //add the buttons to the controller
        addView(fullScreenButton, paramsFullScreen);
        addView(deleteButton, paramsDelete);


        //play full screen
        fullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent requestIntent = new Intent(mContext, PlayVideoFullScreenActivity.class);
                requestIntent.putExtra("id", id);
                mContext.startActivity(requestIntent);
            }
        });

        //delete video
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle("Dừng tải")
                        .setMessage("Bạn có muốn xoá video không ?")
                        .setPositiveButton("Có", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The path is built from getExternalFilesDir("/") plus the id
                                    // and ".mp4". The boolean from delete() is not checked, so the
                                    // row removal and the success toast follow whether or not a
                                    // file was there.
                                    File file = new File(mContext.getExternalFilesDir("/") + "/" + id + ".mp4");
                                    file.delete();
                                    db.deleteHaiSave(id);
                                    Toast.makeText(mContext, "Đã Xoá video", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(mContext, "Có lỗi khi xoá video", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton("Không", new DialogInterface.OnClickListener() {

                    // The negative button has no action; the dialog simply closes.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });
    }
}
