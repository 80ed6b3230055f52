/*
 * Shows the text of an app-private file, named by the "FileName" intent extra, in a scrollable
 * TextView and titles the screen with that name minus an underscore placed just before the
 * extension. Taps on the text alternate between two layouts, switching the system UI through
 * FullScreen and resizing the view between the display height and the height it had after its
 * first layout.
 */
package com.dalredor.utmconverter;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ViewLogFile extends AppCompatActivity {
    String tenFile;
    String noidungFile;
    /**
     * Starts false, so the first tap takes the branch that shows the system UI and restores
     * oldheight.
     */
    Boolean fullScreen=false;
    int oldheight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_log_file);
        init();
    }

    private void init() {
        Bundle b = getIntent().getExtras();
        // Without extras nothing is loaded and no title is set here.
        if(b!=null){
            tenFile=b.getString("FileName");
            // The name must contain a dot at index 1 or later; with no dot, or a dot first, the
            // substring call throws, and only IOException is caught below.
            int vtDauCham=tenFile.lastIndexOf(".");
            String check=tenFile.substring(vtDauCham-1,vtDauCham);
            // the title drops the hidden marker; the file is still opened by its real name
            String tenHienThi=tenFile;
            // Example: "log_.txt" has its dot at 4, the character before it is "_", and the title
            // reads "log.txt".
            if(check.matches("_")){
                tenHienThi=tenFile.substring(0,vtDauCham-1)+tenFile.substring(vtDauCham);
            }
            getSupportActionBar().setTitle("File: "+tenHienThi);
            try {
                FileInputStream fIn = openFileInput(tenFile);
                InputStreamReader isr = new InputStreamReader(fIn);
                BufferedReader bufferedReader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips each line ending and "\n" is appended in its place, so the text
                // ends with a newline and "\r\n" endings become "\n".
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                fIn.close();
                isr.close();
                TextView tv=findViewById(R.id.text_view);
                // Height taken once after the first layout and restored whenever the system UI is
                // shown again.
                tv.post(() -> oldheight = tv.getHeight());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap alternates. One branch hides the system UI and sets the display
                        // height, the other shows it and restores oldheight.
                        if(fullScreen){
                            fullScreen=false;
                            FullScreen.hideSystemUI(getWindow().getDecorView());
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int height = displayMetrics.heightPixels;
                            int width = displayMetrics.widthPixels;
                            Log.d("height",  String.valueOf(height) + ":" + String.valueOf(width));
                            tv.setHeight(height);
                        }
                        else{
                            fullScreen=true;
                            FullScreen.showSystemUI(getWindow().getDecorView());
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            int height = displayMetrics.heightPixels;
                            int width = displayMetrics.widthPixels;
                            Log.d("height",  String.valueOf(height) + ":" + String.valueOf(width));
                            tv.setHeight(oldheight);

                        }
                    }
                });
                tv.setText(sb.toString());
                tv.setMovementMethod(new ScrollingMovementMethod());
            } catch (IOException err) {
                err.printStackTrace();
            }
        }
    }
}
