/*
 * Supplies a two-page FragmentPagerAdapter whose pages are a PDFFragment and a DraftFragment, both
 * created once in the constructor. getItem and the two getters return those same instances.
 */
package com.jalmevan.letterwriting.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalmevan.letterwriting.Fragment.DraftFragment;
import com.jalmevan.letterwriting.Fragment.PDFFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    PDFFragment pdfFragment;
    DraftFragment draftFragment;


    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
        pdfFragment = new PDFFragment();
        draftFragment = new DraftFragment();
    }

    @Override
    public int getCount() {
        // This must match the cases in getItem, which only handles indexes 0 and 1.
        return 2;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            case 0:

                return pdfFragment;
            case 1:

                return draftFragment;
        }
        // Any index other than 0 or 1 gets null.
        return null;
    }

    public PDFFragment getPDFFragment() {
        return pdfFragment;
    }

    public DraftFragment getDraftFragment() {
        return draftFragment;
    }


}
