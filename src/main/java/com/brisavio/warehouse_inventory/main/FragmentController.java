/*
 * Switches the top-level screens inside one container by attaching and detaching fragments looked
 * up by tag. A detached fragment stays in the FragmentManager and is reused on the next switch.
 * Separately, addToBackStack pushes fragments onto the real back stack, and a back-stack listener
 * reports to the FragmentControllerListener whether that stack is empty. The controller also
 * remembers the last attached fragment that implements ActivityNotifier and forwards
 * warehouse-change calls to it.
 */
package com.brisavio.warehouse_inventory.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.barcodeDirectory.BarcodeDirectoryFragment;
import com.brisavio.warehouse_inventory.dockInventory.InventoryFragment;
import com.brisavio.warehouse_inventory.home.HomeFragment;
import com.brisavio.warehouse_inventory.trailerInventory.TrailerInventoryFragment;

public class FragmentController implements ActivityNotifier{
    public static final String TAG = "FragmentController";
    public static final String TAG_WAREHOUSE_INVENTORY = "warehouse_inventory";
    public static final String TAG_HOME = "home";
    public static final String TAG_BARCODE_DIRECTORY = "barcode_directory";
    public static final String TAG_TRAILER_INVENTORY = "trailer_inventory";
    public static final String TAG_SIGNOUT = "signout";

    /**
     * Holds the attached top-level fragment if it implements ActivityNotifier, otherwise null. It
     * is updated on every attach and in addHome.
     */
    private ActivityNotifier mWarehouseChanged;

    /**
     * This field is static, so every controller instance shares the current tag. It starts at
     * home.
     */
    private static String CURRENT_TAG = TAG_HOME;

    private String mMainFragmentTag = TAG_HOME;

    private FragmentManager mFragmentManager;
    private int mContainerGroupId;
    private FragmentControllerListener mListener;

    /**
     * A null or empty main tag leaves the home tag as the main tag.
     */
    public FragmentController(FragmentManager fragmentManager, int containerGroupId, String pMainFragmentTag, FragmentControllerListener pFragmentControllerListener){
        mFragmentManager        = fragmentManager;
        mContainerGroupId       = containerGroupId;
        mListener               = pFragmentControllerListener;
        setFragmentManagerListener();

        if (!TextUtils.isEmpty(pMainFragmentTag)) {
            mMainFragmentTag = pMainFragmentTag;
        }
    }

    private void setFragmentManagerListener(){
        // With no listener there is no one to notify, so no back-stack listener is registered.
        if(mListener==null) return;

        mFragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if(mFragmentManager.getBackStackEntryCount() > 0) {
                    mListener.onFragmentAddedToStack();
                } else {
                    mListener.onFragmentStackEmpty();
                }
            }
        });
    }

    public void initializeMainFragment(){
        // Skips adding home when a fragment tagged home already exists, so two home fragments are
        // never stacked in the container.
        if(isFragmentInStack(TAG_HOME)){
            return;
        }
        addHome();
        CURRENT_TAG = TAG_HOME;
    }

    public void changeToFragment(String tag) {
        // Tags are compared by reference. Any tag not listed below, such as the sign-out tag, does
        // nothing.
        if (CURRENT_TAG == tag) {
            return;
        }
        switch (tag) {
            case TAG_HOME:
                replace(TAG_HOME, HomeFragment.class);
                break;
            case TAG_WAREHOUSE_INVENTORY:
                replace(TAG_WAREHOUSE_INVENTORY, InventoryFragment.class);
                break;
            case TAG_BARCODE_DIRECTORY:
                replace(TAG_BARCODE_DIRECTORY, BarcodeDirectoryFragment.class);
                break;
            case TAG_TRAILER_INVENTORY:
                replace(TAG_TRAILER_INVENTORY, TrailerInventoryFragment.class);
                break;
        }
    }

    public String getCurrentTag() {
        return CURRENT_TAG;
    }

    public boolean onBackPressed(){
        // Pushed fragments are popped first. Only when the stack is empty does back return to
        // home, and false is returned only when home is already showing.
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            popBackStack();
            return true;
        }
        if(getCurrentTag() != TAG_HOME){
            changeToFragment(TAG_HOME);
            mListener.onBackToMainFragment();
            return true;
        }

        return false;
    }


    public void addToBackStack(Fragment fragment){
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The fragment is added with no back-stack name, so a single popBackStack undoes exactly
        // this replace. The back-stack listener then reports the new stack state.
        ft.replace(mContainerGroupId, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void popBackStack(){
        mFragmentManager.popBackStack();
    }

    public boolean isCurrentMainTag(){
        // True when the current tag matches the main tag chosen in the constructor.
        return getCurrentTag().equals(mMainFragmentTag);
    }

    private boolean isFragmentInStack(String tag){
        return mFragmentManager.findFragmentByTag(tag) != null;
    }

    private void replace(String tag, Class fragmentClass) {
        // The new fragment is attached before the old one is detached. CURRENT_TAG must change
        // only after detachFragment, because detachFragment finds the old fragment through it.
        // Setting it earlier would detach the fragment just shown.
        attachFragment(tag, fragmentClass);
        detachFragment();
        CURRENT_TAG = tag;
        if (mListener != null) {
            mListener.onFragmentChanged();
        }
    }

    private void attachFragment(String tag, Class fragmentClass) {
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.exit_to_left);
        if (fragment == null) {
            try{
                // Needs a public no-argument constructor. If creation fails, the error is printed,
                // the transaction commits with nothing added, and no forwarding target is kept.
                fragment = (Fragment) fragmentClass.newInstance();
                ft.add(mContainerGroupId, fragment, tag);
            }
            catch (InstantiationException e){
                e.printStackTrace();
            }
            catch (IllegalAccessException e){
                e.printStackTrace();
            }
        } else {
            ft.attach(fragment);
        }
        ft.commit();

        // Keep the attached fragment so warehouse changes can be forwarded to it
        if (fragment instanceof ActivityNotifier) {
            mWarehouseChanged = (ActivityNotifier) fragment;
        } else {
            mWarehouseChanged = null;
        }
    }

    private void detachFragment() {
        Fragment fragment = mFragmentManager.findFragmentByTag(CURRENT_TAG);
        // The isDetached check prevents detaching the same fragment twice.
        if (fragment != null && !fragment.isDetached()) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            ft.detach(fragment);
            ft.commit();
        }
    }

    public void addHome() {
        HomeFragment homeFragment = new HomeFragment();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.add(mContainerGroupId, homeFragment, TAG_HOME);
        ft.commit();
        // Home becomes the forwarding target without going through attachFragment.
        mWarehouseChanged = homeFragment;
    }

    @Override
    public void warehouseChangedListener() {
        // When the current fragment does not implement ActivityNotifier, the call is dropped.
        if (mWarehouseChanged != null) {
            mWarehouseChanged.warehouseChangedListener();
        }
    }
}
