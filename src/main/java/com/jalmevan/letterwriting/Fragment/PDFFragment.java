/*
 * Finds PDF files under the public Documents folder named by AppConstants.app_folder_name and
 * shows them in a two-column grid with open, share and delete actions. A PdfScanTask walks the
 * folder tree off the UI thread behind a progress dialog, filling the field list, and
 * onPostExecute builds the adapter on that same list object. openPDF, the delete dialog and
 * onDeleteAll all read or change this one list by position, so it must stay in step with the
 * adapter. An optional ListStateListener is told whether the list is empty after a scan and when
 * deletions empty it.
 */
package com.jalmevan.letterwriting.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.Activity.PDFViewerActivity;
import com.jalmevan.letterwriting.AppConstants;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.adapters.PDFSavedAdapter;
import com.jalmevan.letterwriting.classes.DeleteAllListener;
import com.jalmevan.letterwriting.classes.ListStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PDFFragment extends Fragment implements DeleteAllListener {
    private ListStateListener listStateListener;

    public PDFFragment(){
    }
    /**
     * After a scan this is the same object the adapter received as pdfPaths, so removals here
     * change what the adapter shows.
     */
    public List<String> list = new ArrayList<>();
    RecyclerView rv_pdf_list;
    PDFSavedAdapter adapter;
    TextView nofile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.pdf_fragment, container, false);
        // Installs a VM policy with no checks enabled, replacing any VM policy set earlier for the
        // whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        rv_pdf_list = rootView.findViewById(R.id.pdf_list);
        nofile = rootView.findViewById(R.id.nofile);
        scanPdfFiles();
        return rootView;
    }

    private void scanPdfFiles() {
        // getActivity() is passed as the task's Context; onPostExecute later casts it back to
        // Activity.
        PdfScanTask scanTask = new PdfScanTask(getActivity());
        scanTask.execute();
    }

    @Override
    public void onDeleteAll() {
        // Uses the adapter built after a scan that found files. File.delete results are ignored,
        // so the list is cleared even if a file could not be removed.
        if (list.size()!=0){
            for (String file : list) {
                new File(file).delete(); // Deletes the file
            }
            list.clear(); // Clear current list
            adapter.notifyDataSetChanged(); // Refresh adapter
            nofile.setVisibility(View.VISIBLE);
            if (listStateListener != null) {
                listStateListener.onListStateChanged(true);
            }
        }
    }
// Set the listener
public void setListStateListener(ListStateListener listener) {
    this.listStateListener = listener;
}


    private class PdfScanTask extends AsyncTask<Void, Void, List<String>> {
        private Context context;

        private ProgressDialog dialog;

        public PdfScanTask(Context context) {
            this.context = context;
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            // The folder name is trimmed, so surrounding spaces in the constant do not end up in
            // the path.
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + File.separator + AppConstants.app_folder_name.trim());
            // findFiles appends to the field list and returns that same object. The adapter,
            // openPDF and the delete dialog all index into this one list, new for each scan so
            // that a second scan does not add every file again.
            list = new ArrayList<>();
            list = findFiles(root);
            return list;
        }

        public List<String> findFiles(File directory) {
            // listFiles returns null when the path is missing, not a folder or unreadable, in
            // which case the list is returned unchanged.
            File[] files = directory.listFiles();

            if (files != null) {
                // Newest files first
                Arrays.sort(files, new Comparator<File>() {
                    // Sorts by last-modified time, newest first; for times 300, 100 and 200 the
                    // order becomes 300, 200, 100. Comparing instead of subtracting the long
                    // values avoids an overflowing int result, and equal times keep their order
                    // because Arrays.sort on objects is stable.
                    public int compare(File o1, File o2) {

                        if (o1.lastModified() > o2.lastModified()) {
                            return -1;
                        } else if (o1.lastModified() < o2.lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }

                });
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        // The returned list is ignored because the recursive call appends to the
                        // same field; a subfolder's PDFs land where the subfolder sits in the
                        // sorted order, so newest-first holds within each folder only.
                        findFiles(files[i]);
                    } else {
                        // The match is case-sensitive, so a file named REPORT.PDF is skipped.
                        if (files[i].getName().endsWith(".pdf")) {
                            list.add(files[i].getAbsolutePath());
                        }
                    }
                }

            }
            return list;
        }

        @Override
        protected void onPostExecute(List<String> pdfPaths) {
            super.onPostExecute(pdfPaths);
            // The screen was left during the scan, and a new view scans again. A destroyed screen
            // took the dialog's window with it.
            if (!isAdded()) {
                if (!((Activity) context).isDestroyed()) dialog.dismiss();
                return;
            }

            if (listStateListener != null) {
                // Unlike the delete paths, the scan reports both states, false when files were
                // found.
                listStateListener.onListStateChanged(pdfPaths.size() == 0);
            }

            if (pdfPaths.size() == 0) {
                nofile.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }else {
                nofile.setVisibility(View.GONE);
                // The layout manager and adapter are only attached when files were found.
                rv_pdf_list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                adapter = new PDFSavedAdapter(context, pdfPaths, new PDFSavedAdapter.OnPdfClickListener() {
                    @Override
                    public void onDelete(int position) {
                        File pdf = new File(pdfPaths.get(position));
                        showDeleteDialog(pdf,position);
                    }

                    @Override
                    public void onopen(int position) {
                        openPDF(position);
                    }

                    @Override
                    public void onshare(int position) {
                        sharePDF(pdfPaths.get(position));
                    }
                });
                dialog.dismiss();
                rv_pdf_list.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the dialog exists before
            // onPostExecute dismisses it.
            dialog = new ProgressDialog(context);
            dialog.setMessage("Loading Files......");
            dialog.show();
        }
    }

    private void openPDF(int pos){
        String path = list.get(pos);
        // replace removes every ".pdf" in the name, so my.pdfnotes.pdf gives the title mynotes.
        String filename = new File(path).getName().replace(".pdf", "");
        Intent intent = new Intent(getActivity(), PDFViewerActivity.class);
        intent.putExtra("PdfPath", path);
        intent.putExtra("PdfTitle", filename);
        intent.putExtra("isfromfolder", true);
        getActivity().startActivity(intent);
    }

    private void sharePDF(String path) {
        File file = new File(path);
        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for the app whose paths cover this file, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(
                getActivity(),
                getActivity().getPackageName() + ".provider",
                file
        );

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("application/pdf");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the app chosen in the share sheet read the file through the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        getActivity().startActivity(Intent.createChooser(share, "Share PDF File"));
    }

    /**
     * position is the adapter position when the dialog opened, and the same index is removed from
     * list when the user confirms.
     */
    private void showDeleteDialog(File pdf, int position){
        Dialog dialog = new Dialog(getActivity(), R.style.TransparentBackground);
        dialog.setContentView(R.layout.deletedialog);

        TextView title = dialog.findViewById(R.id.dialogtitletxt);
        TextView yesDelete = dialog.findViewById(R.id.Yes_del);
        TextView noDelete = dialog.findViewById(R.id.No_del);

        yesDelete.setOnClickListener(v -> {
            // The delete result is ignored, so the entry leaves the list even if the file remains.
            pdf.delete();
            list.remove(position);
            adapter.notifyItemRemoved(position); // Smooth remove
            // Rebinds the items from position on so their stored positions shift down; removing
            // index 1 of four leaves three, and items 1 and 2 rebind.
            adapter.notifyItemRangeChanged(position, list.size());
            if(list.size()==0){
                nofile.setVisibility(View.VISIBLE);
                if (listStateListener != null) {
                    listStateListener.onListStateChanged(true);
                }
            }
            else {
                nofile.setVisibility(View.GONE);
            }

            dialog.dismiss();
        });

        noDelete.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }
}
