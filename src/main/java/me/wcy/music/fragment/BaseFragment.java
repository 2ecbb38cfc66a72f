package me.wcy.music.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import me.wcy.music.utils.binding.ViewBinder;

/** Binds the @Bind fields once the view exists, then sets the listeners. */
public abstract class BaseFragment extends Fragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds first, since setListener uses the bound fields.
        ViewBinder.bind(this, getView());
        setListener();
    }

    protected abstract void setListener();
}
