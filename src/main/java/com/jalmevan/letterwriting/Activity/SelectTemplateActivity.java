/*
 * Lists the letter templates of the category held in AppHelper.templetetype, shows that category
 * as the screen title, and opens EditLetterActivity for the template tapped. createSampleData
 * picks the names by exact string match on the category and fills the names field, which onCreate
 * hands to SelectAdapterTempletreList; the row position indexes that same list. Each tapped name
 * becomes a lower-case file name ending in ".html" by removing spaces, and the display name is
 * stored in AppHelper.title_latter. Back finishes through BackScreen, and each resume reloads the
 * banner.
 */
package com.jalmevan.letterwriting.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalmevan.letterwriting.AppHelper;
import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.adapters.SelectAdapterTempletreList;
import com.jalmevan.letterwriting.appads.AdNetworkClass;

import java.util.ArrayList;

public class SelectTemplateActivity extends AppCompatActivity {

  /**
   * Set to the current instance in onCreate; onDestroy clears it.
   */
  public  static SelectTemplateActivity selectTemplate;
    private SelectAdapterTempletreList adapter;
    ImageView back_img;
    private RecyclerView rv_template_list;
    Animation push_animation;
    TextView title_txt;
    /**
     * Filled by createSampleData and returned from it, so the local names in onCreate and the
     * click lambda refer to this same list.
     */
    ArrayList<String> names = new ArrayList<>();

    private void AdMobConsent() {
        LoadBannerAd();
    }

    // --------------------------------------Banner Ads------------------------------------------------------------------------

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Needs AppHelper.templetetype to be non-null. Matching is exact and case-sensitive, and the
     * order of the adds is both the display order and the position order. A category other than
     * the nineteen listed gives a single empty name. Names are appended without clearing; onCreate
     * calls this once per instance.
     */
    private ArrayList<String> createSampleData() {
        if (AppHelper.templetetype.equals("Offer Letter")) {
            names.add("Job Offer Letter");
            names.add("Internship Offer Letter");
            names.add("Company to College");
        }
        else if (AppHelper.templetetype.equals("Cover Letter")) {
            names.add("Cover Letter for Fresher");
            names.add("Fresher Engineer Resume cover Letter");
            names.add("HR Resume cover Letter");
        }else if (AppHelper.templetetype.equals("Job Application Letter")) {
            names.add("Simple Job application");
            names.add("It job application letter");
            names.add("Job application for HR");
            names.add("Job application letter for student");
        }else if (AppHelper.templetetype.equals("Resignation Letter")) {
            names.add("Resignation letter with notice period");
            names.add("Resignation letter due to health issues");
            names.add("Resignation due to lack of promotion");
            names.add("New job resignation letter");
        }else if (AppHelper.templetetype.equals("Complaint Letter")) {
            names.add("Bad customer service");
            names.add("Noise complaint");
            names.add("About environmental pollution");
        }else if (AppHelper.templetetype.equals("Application Letter")) {
            names.add("Application letter for Promotion");
            names.add("personal loan application letter");
            names.add("Internship application letter");
        }else if (AppHelper.templetetype.equals("Leave Letter")) {
            names.add("Formal leave letter");
            names.add("Medical leave letter for office");
            names.add("School leave letter");
        }else if (AppHelper.templetetype.equals("Recommendation Letter")) {
            names.add("For internship completion");
            names.add("Simple recommendation letter");
            names.add("Internal promotion recommendation letter");
        }else if (AppHelper.templetetype.equals("Donation Letter")) {
            names.add("Charitable donation letter");
            names.add("Donation request letter");
            names.add("Giving donation letter");
        }else if (AppHelper.templetetype.equals("Transfer Letter")) {
            names.add("Ownership Transfer Letter");
            names.add("Job Transfer Request Letter");
            names.add("Transfer Letter from one Department to Other");
        }else if (AppHelper.templetetype.equals("Termination Letter")) {
            names.add("Termination of Services Letter to Client");
            names.add("Contract Termination Letter");
            names.add("Business Contract Termination Letter");
        }else if (AppHelper.templetetype.equals("Thank You Letter")) {
            names.add("Thanks to Client for Giving Business");
            names.add("Thank You Letter to Boss For Bonus");
            names.add("End of Internship");
        }else if (AppHelper.templetetype.equals("Proposal Letter")) {
            names.add("Partnership Proposal Letter");
            names.add("Advertising Proposal Letter");
            names.add("Product Proposal Letter");
        }else if (AppHelper.templetetype.equals("Sponsorship Letter")) {
            names.add("Event Sponsorship Letter");
            names.add("Sports Sponsorship Letter");
            names.add("Corporate Sponsorship Letter");
        }else if (AppHelper.templetetype.equals("Warning Letter")) {
            names.add("Job Performance Warning Letter");
            names.add("Warning Letter to Employee");
            names.add("warning letter to tenant for not paying rent");
        }else if (AppHelper.templetetype.equals("Acknowledgement Letter")) {
            names.add("Interview Acknowledgement Letter");
            names.add("Payment Acknowledgement Letter");
            names.add("acknowledgement of receipt of payment");
        }else if (AppHelper.templetetype.equals("Request Letter")) {
            names.add("Salary Request Letter");
            names.add("Payment Request Letter");
            names.add("Request Letter for Admission");
            names.add("Request Letter for Certificate");
        }else if (AppHelper.templetetype.equals("Reference Letter")) {
            names.add("Business Reference Letter");
            names.add("Reference Letter For a Job");
            names.add("Reference Letter for Internship Student");
        }else if (AppHelper.templetetype.equals("Appointment Letter")) {
            names.add("Sample Appointment letter");
            names.add("Doctor Appointment Letter");
            names.add("Appointment letter for employee");
        } else {
            // The empty name still makes one row; tapping it gives the path ".html" and an empty
            // title.
            names.add("");
        }
        return names;
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity; BackScreen then still runs, setting the
        // open-ad flag and turning off the exit animation.
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_templete);
        selectTemplate = this;
        push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rv_template_list = findViewById(R.id.recyclerView_template_list);

        title_txt=findViewById(R.id.title_txt);
        // The raw category string is shown as the title, e.g. "Leave Letter".
        title_txt.setText(AppHelper.templetetype);
        // The returned list is the names field itself, so this local only shadows the field's
        // name.
        ArrayList<String> names = createSampleData();

        adapter = new SelectAdapterTempletreList(this, names);
        // The position indexes names. The name is only shown in the toast.
        adapter.setOnItemClickListener((name, position) -> {
            // The toast uses the name the adapter passes, while the extras below come from
            // names.get(position).
            Toast.makeText(this, "Clicked: " + name, Toast.LENGTH_SHORT).show();
            // Derives the file name from the list entry: "Job Offer Letter" becomes
            // "JobOfferLetter", then "jobofferletter", giving Path "jobofferletter.html" and Title
            // "jobofferletter". replaceAll removes only space characters, not tabs or other
            // whitespace.
            String fileNameWithoutSpace = names.get(position).replaceAll(" ", "");
            // The display name, spaces and case kept, goes into the shared static before the next
            // screen starts.
            AppHelper.title_latter = names.get(position);
            String fileNameLowerCase = fileNameWithoutSpace.toLowerCase();
            Intent intent=new Intent(SelectTemplateActivity.this, EditLetterActivity.class);
            intent.putExtra("From", AppHelper.Template);
            // DraftNo goes as the string "-1" rather than a number, and Detail below as an empty
            // string.
            intent.putExtra("DraftNo", "-1");
            intent.putExtra("Path", fileNameLowerCase + ".html");
            intent.putExtra("Title", fileNameLowerCase);
            intent.putExtra("Detail", "");
            startActivity(intent);
        });
        // A vertical LinearLayoutManager lays the rows out in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_template_list.setLayoutManager(layoutManager);
        rv_template_list.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the banner into ad_layout.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only when it still refers to this instance.
        if (selectTemplate == this) selectTemplate = null;
    }
}
