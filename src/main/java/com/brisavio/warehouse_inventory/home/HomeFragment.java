package com.brisavio.warehouse_inventory.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.main.ActivityNotifier;
import com.brisavio.warehouse_inventory.users.data.User;

/**
 * Start tab. Shows the signed-in user that the hosting activity supplies through
 * HomeContract.GetUser; while the user is still loading, the fields stay empty. The activity's
 * notice that user and warehouse have arrived fills them.
 */
public class HomeFragment extends Fragment implements ActivityNotifier {

    private TextView mUserName;
    private TextView mUserEmail;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mUserName = view.findViewById(R.id.homeUserNameID);
        mUserEmail = view.findViewById(R.id.homeUserEmailID);
        return view;
    }

    /**
     * Read on every resume, so coming back to this tab shows a user that arrived meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        warehouseChangedListener();
    }

    @Override
    public void warehouseChangedListener() {
        User user = ((HomeContract.GetUser) getActivity()).getCurrentUser();
        if (user != null) {
            mUserName.setText(getString(R.string.home_welcome, user.getFirstName()));
            mUserEmail.setText(user.getEmail());
        }
    }
}
