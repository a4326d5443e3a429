/*
 * Lists download rows and saves the tapped one's file under Download/MCPEMODS on external storage.
 * Each row is an Object[]{title, address} from a list the caller keeps filling. A tap shows the
 * shared progress dialog and queues a Volley GET. Its byte response comes back to onResponse and a
 * failure comes to onErrorResponse, both on this adapter. onResponse names the file from the
 * Content-Disposition header of the request last started.
 */
package com.solrovex.minecraftmods.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.solrovex.minecraftmods.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ModAdapter extends RecyclerView.Adapter<ModAdapter.MyViewHolder> implements Response.Listener<byte[]>, Response.ErrorListener{
    private Context context;
    private List<Object[]> attachements;
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently started request. onResponse reads its headers, so they belong to the
     * last tap's download.
     */
    InputStreamVolleyRequest request;
    RequestQueue mRequestQueue;
    int count;
    public ModAdapter(Context context,List<Object[]> attachements,ProgressDialog progressDialog) {
        this.context = context;
        // The list is kept by reference, so rows the caller adds appear once it rebinds or
        // notifies the adapter.
        this.attachements = attachements;
        this.progressDialog = progressDialog;

    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.attachement_item, viewGroup, false);

        return new MyViewHolder(itemView);
    }




    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int i) {

        // Concatenating with "" turns any title object, even null, into text.
        myViewHolder.title.setText(attachements.get(i)[0]+"");

        myViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // setContentView comes after show: the dialog installs its own layout when first
                // shown, which would replace a view set earlier.
                progressDialog.show();
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                request = new InputStreamVolleyRequest(Request.Method.GET, attachements.get(i)[1]+"", ModAdapter.this, ModAdapter.this,
                        null);

                // The first tap creates the queue, on the application context; later taps reuse it.
                if (mRequestQueue == null) {
                    mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                            new HurlStack());
                }
                mRequestQueue.add(request);
            }
        });

    }

    @Override
    public int getItemCount() {
        return attachements.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        CardView cardView;

        public MyViewHolder(View itemView) {

            super(itemView);

            title = itemView.findViewById(R.id.attachTitle);
            cardView = itemView.findViewById(R.id.modCard);



        }

    }

    /**
     * Volley delivers this on the main thread, so the file is written there. A null body only
     * closes the dialog, with no message.
     */
    @Override
    public void onResponse(byte[] response) {
        // The download has ended, whether or not its file gets written.
        progressDialog.dismiss();
        if (response != null) {

            try {

                Map<String, String> responseHeaders = request.responseHeaders;
                String fileExtractName = responseHeaders.get("Content-Disposition");
                Log.d("Debug",fileExtractName);
                // For a header of attachment; filename="pack.zip" this replace leaves pack.zip",
                // and the next one strips the quote, giving pack.zip. A missing header leaves
                // fileExtractName null, and the NullPointerException that follows is caught below
                // as a failed download.
                String fileName = fileExtractName.replace("attachment; filename=\"","");
                fileName = fileName.replace("\"","");

                Log.d("DEBUG::RESUME FILE NAME",fileName);


                try {
                    String root = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Download/MCPEMODS/";
                    File dir = new File(root);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(root, fileName);
                    // A name that resolves outside the folder is refused. For example, "../a.zip"
                    // canonicalises to Download/a.zip, which lacks the Download/MCPEMODS/ prefix,
                    // so the IOException leads to the failure toast.
                    if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid file name: " + fileName);
                    }

                    file.createNewFile();
                    // Writes the file afresh, so downloading it again leaves one copy.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        fileOutputStream.write(response);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                e.printStackTrace();
                Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Failures are logged and told to the user, and the dialog is closed.
        progressDialog.dismiss();
        Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE. ERROR:: " + error.getMessage());
        Toast.makeText(context, "Download failed", Toast.LENGTH_SHORT).show();
    }


}
