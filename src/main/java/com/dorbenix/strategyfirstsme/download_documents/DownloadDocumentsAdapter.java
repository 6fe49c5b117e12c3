/*
 * Binds each DocumentItem to a numbered row with its name and a download button. When storage
 * permission and a network are both present, the button starts DownloadFileService with a
 * time-stamped file name. Without permission it asks for it through the Activity and reports the
 * row index through ItemClick, so the Activity can start the download once permission is granted.
 * Row names go through Rabbit.zg2uni when MDetect reports Unicode.
 */
package com.dorbenix.strategyfirstsme.download_documents;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbenix.strategyfirstsme.R;
import com.dorbenix.strategyfirstsme.manager.AppManager;
import com.dorbenix.strategyfirstsme.model.DocumentItem;
import com.dorbenix.strategyfirstsme.network.CheckNetwork;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.myatminsoe.mdetect.MDetect;
import me.myatminsoe.mdetect.Rabbit;

public class DownloadDocumentsAdapter extends RecyclerView.Adapter<DownloadDocumentsViewHolder> {

    private ArrayList<DocumentItem> documentItemList;
    private Activity activity;
    private Context context;
    /**
     * Must equal the Activity's PERMISSION_REQUEST_CODE, because the Activity matches permission
     * results by it.
     */
    public static final int PERMISSION_REQUEST_CODE = 200;
    private CheckNetwork checkNetwork;
    private AppManager appManager;
    private ItemClick itemClick;

    /**
     * Implemented by the hosting Activity to learn which row is waiting for permission.
     */
    public interface ItemClick {
        void itemClick(int position);
    }

    /**
     * The Activity must implement ItemClick, or the cast throws ClassCastException. The list is
     * kept by reference, so changes the Activity makes to it show here.
     */
    public DownloadDocumentsAdapter(Activity context, ArrayList<DocumentItem> documentItemList) {
        this.context = context;
        this.activity = context;
        this.documentItemList = documentItemList;
        checkNetwork = new CheckNetwork(context);
        appManager = new AppManager(context);
        itemClick = (ItemClick) this.context;

    }

    @NonNull
    @Override
    public DownloadDocumentsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.document_item_layout, parent, false);
        return new DownloadDocumentsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final DownloadDocumentsViewHolder holder, final int position) {
        LinearLayout downloadLayout = holder.downloadLayout;
        final LinearLayout documentItemLayout = holder.documentItemLayout;
        TextView textDocumentDownload = holder.textDocumentDownload;
        TextView downloadFormNo = holder.downloadFormNo;
        ImageButton downloadImageButton = holder.downloadImageButton;


        // Rows are numbered from 1 and padded to two digits below 10: position 0 shows "01",
        // position 9 shows "10" and position 99 shows "100".
        int currentPosition = position + 1;
        if (currentPosition < 10) {
            downloadFormNo.setText("0" + currentPosition);
        } else {
            downloadFormNo.setText("" + currentPosition);
        }

        DocumentItem documentItem = documentItemList.get(position);

        if (MDetect.INSTANCE.isUnicode()) {
            textDocumentDownload.setText(Rabbit.zg2uni(documentItem.getDocumentName()));
        } else {
            textDocumentDownload.setText(documentItem.getDocumentName());
        }

        final String documentURL = documentItem.getDocumentUrl();

        downloadImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is checked before the network, so without permission no connection
                // message appears. A null URL makes the tap do nothing.
                if (checkPermission()) {
                    if (checkNetwork.isNetworkAvailable()) {

                        if (documentURL != null) {
                            // Whitespace in the name becomes underscores and a time stamp in this
                            // pattern is appended. "Loan Form" becomes "Loan_Form_" plus the
                            // stamp, so repeat downloads get different names.
                            String timeStamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
                            String documentName = documentItemList.get(position).getDocumentName().replaceAll("\\s", "_");
                            String url = documentItemList.get(position).getDocumentUrl();
                            String new_name = documentName + "_" + timeStamp;
                            context.startService(DownloadFileService.getDownloadService(context, url, new_name, "StrategyFirstSME".concat("/")));
                        }

                    } else {
                        appManager.createToast(context.getResources().getString(R.string.mm_connection_error));
                    }
                } else {
                    // The row is reported right after the request and before the Activity receives
                    // the asynchronous result.
                    requestPermission();
                    itemClick.itemClick(position);

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return documentItemList.size();
    }

    /**
     * True only when both write and read storage permissions are granted.
     */
    private boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result_Read = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED &&
                result_Read == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

}
