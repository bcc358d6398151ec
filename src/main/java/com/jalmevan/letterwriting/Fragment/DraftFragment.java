/*
 * Lists saved drafts from the database in a two-column grid with an empty-state label, and keeps
 * an optional ListStateListener told when the list is empty. onCreateView loads the rows, builds
 * the adapter around the draftlistclass object it loaded, and later refreshes clear and refill
 * that same object so the adapter sees them. Deleting one draft or all drafts removes database
 * rows by their numeric id, then reloads from the database. Opening a draft writes its HTML to a
 * file on a background thread, then starts the editor with that file's path on the UI thread.
 */
package com.jalmevan.letterwriting.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.Activity.EditLetterActivity;
import com.jalmevan.letterwriting.AppHelper;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.adapters.DraftListAdapter;
import com.jalmevan.letterwriting.classes.DeleteAllListener;
import com.jalmevan.letterwriting.classes.DraftClass;
import com.jalmevan.letterwriting.classes.ListStateListener;
import com.jalmevan.letterwriting.databases.DbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class DraftFragment extends Fragment implements DeleteAllListener {
    private ListStateListener listStateListener;

    public DraftFragment() {
    }
    /**
     * The adapter keeps a reference to whichever list object is held here when it is built, so
     * refreshDraftList must mutate this object in place rather than assign a new one.
     */
    public ArrayList<DraftClass> draftlistclass = new ArrayList<>();
    public RecyclerView DraftList;
    public android.app.Activity act;
    public TextView noList;
    DbHelper db;
    DraftListAdapter adapter;
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.draft_fregment, container, false);
        // Installs a VM policy with no checks enabled, which replaces any VM policy set earlier
        // for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        db = new DbHelper(getActivity());
        DraftList = rootView.findViewById(R.id.DraftList);
        noList = rootView.findViewById(R.id.noList);
        DbHelper db = new DbHelper(getActivity());
        draftlistclass.clear();
        // This replaces the list object, so the clear above only empties the old one.
        draftlistclass = db.getDraftList();
        // Notify listener about the state of the list
        if (listStateListener != null) {
            listStateListener.onListStateChanged(draftlistclass.size() == 0);
        }

        // Reverses the database order, so the last row getDraftList returns is shown first.
        Collections.reverse(draftlistclass);
        // The layout manager and adapter are attached even with no drafts, so drafts saved later
        // show when a refresh finds them.
        if (draftlistclass.size() == 0) {
            noList.setVisibility(View.VISIBLE);
        } else {
            noList.setVisibility(View.GONE);
        }
        DraftList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The two callbacks receive the adapter position, which showDeleteDialog uses to remove
        // the entry locally before reloading.
        adapter = new DraftListAdapter(getActivity(), draftlistclass, new DraftListAdapter.OnDraftClickListener() {
            @Override
            public void onDelete(DraftClass dc, int position) {
                showDeleteDialog(dc, position);
            }

            @Override
            public void onEdit(DraftClass dc, int position) {
                saveHtmlAsync(dc);
            }
        });
        DraftList.setAdapter(adapter);


        // Kept so the failure toast in saveHtmlAsync has an activity to post to.
        act = getActivity();
        return rootView;
    }
    /**
     * Writes the draft's HTML to a file, then opens the editor on the UI thread with that file's
     * path. If the write throws, the editor is not opened and a toast says so.
     */
    private void saveHtmlAsync(DraftClass dc) {
        new Thread(() -> {
            try {
                String title = dc.draft_title;
                String data = dc.draft_data;
                String draftNo = dc.row_draft_id;

                // The file goes in an app-specific external folder named by the draft_nm string,
                // named after the title, so two drafts with the same title share one file and each
                // open overwrites it.
                File htmlDir = new File(
                        getActivity().getExternalFilesDir(
                                getActivity().getString(R.string.draft_nm)
                        ), title + ".html"
                );

                FileOutputStream fos = new FileOutputStream(htmlDir);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                fos.write(data.getBytes());
                fos.close();

                String path = htmlDir.getAbsolutePath();

                // startActivity runs back on the UI thread; Detail is sent empty for drafts.
                getActivity().runOnUiThread(() -> {
                    Intent intent = new Intent(getActivity(), EditLetterActivity.class);
                    intent.putExtra("From", AppHelper.Draft);
                    intent.putExtra("DraftNo", draftNo);
                    intent.putExtra("Path", path);
                    intent.putExtra("Title", title);
                    intent.putExtra("Detail", "");
                    getActivity().startActivity(intent);
                });

            } catch (Exception e) {
                e.printStackTrace();
                act.runOnUiThread(() -> Toast.makeText(act, "Could not open this draft", Toast.LENGTH_SHORT).show());
            }
        }).start();
    }
    private void showDeleteDialog(DraftClass dc, int position) {
        // Returns without a dialog when the fragment has no activity or the activity is closing.
        if (getActivity() == null || getActivity().isFinishing()) return;

        Dialog dialog = new Dialog(getActivity(), R.style.TransparentBackground);
        dialog.setContentView(R.layout.deletedialog);
        dialog.setCancelable(false);

        TextView title = dialog.findViewById(R.id.dialogtitletxt);
        TextView yesDelete = dialog.findViewById(R.id.Yes_del);
        TextView noDelete = dialog.findViewById(R.id.No_del);

        if (title != null) {
            title.setText("Delete this draft?");
        }

        yesDelete.setOnClickListener(v -> {
            if (db == null) {
                db = new DbHelper(getActivity());
            }
            // row_draft_id must be a numeric string, since parseInt throws NumberFormatException
            // on anything else.
            db.DeleteDataItem_draft(Integer.parseInt(dc.row_draft_id));

            // Remove specific item from list
            if (position >= 0 && position < draftlistclass.size()) {
                draftlistclass.remove(position);
            }

            // Update adapter directly
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Refresh from database to ensure sync
            refreshDraftList();

            dialog.dismiss();
        });

        noDelete.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
    @Override
    public void onDeleteAll() {
        // With no drafts loaded nothing is deleted and no toast is shown; otherwise each loaded
        // row is deleted by its id, one call per draft.
        if (draftlistclass.size() != 0) {
            DbHelper db = new DbHelper(getActivity());
            for (int i = 0; i < draftlistclass.size(); i++) {
                db.DeleteDataItem_draft(Integer.parseInt(draftlistclass.get(i).row_draft_id));
            }
            draftlistclass.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            refreshDraftList();
            Toast.makeText(getActivity(), "All drafts deleted", Toast.LENGTH_SHORT).show();

            // Notify that list is empty
            if (listStateListener != null) {
                listStateListener.onListStateChanged(true);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        refreshDraftList();
    }
    /**
     * Needs onCreateView to have run, since it uses db, noList and DraftList. It reports to the
     * listener only when the list is empty, never when it becomes non-empty.
     */
    public void refreshDraftList() {
        draftlistclass.clear();
        draftlistclass.addAll(db.getDraftList());
        Collections.reverse(draftlistclass);
        if (draftlistclass.size() == 0) {
            noList.setVisibility(View.VISIBLE);
            // Notify that list is empty
            if (listStateListener != null) {
                listStateListener.onListStateChanged(true);
            }
        } else {
            noList.setVisibility(View.GONE);
        }

        if (DraftList.getAdapter() != null) {
            DraftList.getAdapter().notifyDataSetChanged();
        }
    }

    public void setListStateListener(ListStateListener listener) {
        this.listStateListener = listener;
    }
}
