/*
 * Main screen after login: on first launch it hands off to the login screen, otherwise it builds
 * the toolbar, navigation drawer and a FragmentController that swaps fragments in the content
 * frame. When started without a known user, it fetches the user, warehouses, trailer codes and
 * assets from the API and writes them into the local Room database, falling back to cached rows
 * where it can. The user and the warehouse list arrive independently and together pick the current
 * warehouse, the one whose id equals the user's node id. That choice sets the toolbar title and
 * notifies the fragment controller, while fragments read the user and warehouse back through the
 * getters.
 */
package com.brisavio.warehouse_inventory.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.dockInventory.InventoryContract;
import com.brisavio.warehouse_inventory.home.HomeContract;
import com.brisavio.warehouse_inventory.managers.PrefManager;
import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.models.Warehouse;
import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.apis.ApiInterface;
import com.brisavio.warehouse_inventory.services.apis.ArcherApi;
import com.brisavio.warehouse_inventory.services.callbacks.GenericCallback;
import com.brisavio.warehouse_inventory.sessions.login.LoginActivity;
import com.brisavio.warehouse_inventory.trailerdb.Repos.AssetRepository;
import com.brisavio.warehouse_inventory.trailerdb.TrailerInventoryDatabase;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerCodeDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerInventoryRecordDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.UserDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.WarehouseDao;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerCode;
import com.brisavio.warehouse_inventory.users.data.User;

import java.io.Serializable;
import java.util.List;

public class MainActivity extends AppCompatActivity implements
        FragmentControllerListener, NavigationView.OnNavigationItemSelectedListener, HomeContract.GetUser, InventoryContract.Warehouser {

    /**
     * Bundle keys for the three values kept across recreation.
     */
    private static final String CURRENT_USER = "CURRENT_USER";
    private static final String CURRENT_WAREHOUSE = "CURRENT_WAREHOUSE";
    private static final String WAREHOUSES = "WAREHOUSES";
    private ApiInterface archerApi;
    private PrefManager mPrefManager;
    private TrailerCodeDao mTrailerCodeDao;
    private Context mContext;
    private Toolbar mToolbar;
    private NavigationView mNavigationView;
    private Menu mMenu;
    private FragmentController mFragmentController;
    private DrawerLayout mDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    private ActivityResult mActivityFinishedListener;
    private TrailerInventoryRecordDao mTrailerInventoryRecordDao;
    /**
     * Same object as mFragmentController, told by warehouseChanged whenever the current warehouse
     * is replaced.
     */
    private ActivityNotifier mWarehouseListener;
    private User mUser;
    private List<Warehouse> mWarehouses;
    private Warehouse mWarehouse;
    private TextView mUserName;
    private TextView mUserAddress;
    private UserDao mUserDao;
    private WarehouseDao mWarehouseDao;
    private AssetRepository mAssetRepo;

    private View.OnClickListener mDrawerToggleClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        mContext = this;
        mPrefManager = new PrefManager(mContext);
        archerApi = new ArcherApi(mContext);

        // Calling finish inside onCreate makes Android skip onStart and the rest of the lifecycle,
        // so the fields left unset on this branch are never read.
        if (mPrefManager.isFirstLaunch()) {
            navigateToLogin();
        } else {
            setContentView(R.layout.activity_main);

            mToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            mDrawer = findViewById(R.id.drawer_layout);
            mDrawerToggle = new ActionBarDrawerToggle(
                    this, mDrawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            mDrawer.addDrawerListener(mDrawerToggle);
            // Matches the toolbar icon to the drawer's current open or closed state.
            mDrawerToggle.syncState();

            mDrawerToggleClickListener = mDrawerToggle.getToolbarNavigationClickListener();

            mNavigationView = findViewById(R.id.nav_view);
            mUserName = findViewById(R.id.headerUserNameId);
            mUserAddress = findViewById(R.id.headerAddressId);

            mNavigationView.setNavigationItemSelectedListener(this);
            // Marks home as the current drawer item, so onNavigationItemSelected treats a later
            // tap on it as a no-op.
            mNavigationView.getMenu().getItem(0).setChecked(true);

            // Fragments go into R.id.frame starting from the home tag, and this activity receives
            // the controller's callbacks implemented below.
            mFragmentController = new FragmentController(getSupportFragmentManager(), R.id.frame, FragmentController.TAG_HOME, this);
            mWarehouseListener = mFragmentController;

            // A new activity loads the main fragment; on restore the fragment manager brings
            // fragments back, so only user, warehouse and warehouse list are read from the bundle.
            if (savedInstanceState == null) {
                mFragmentController.initializeMainFragment();
            } else {
                mUser = (User) savedInstanceState.getSerializable(CURRENT_USER);
                mWarehouse = (Warehouse) savedInstanceState.getSerializable(CURRENT_WAREHOUSE);
                // Unchecked cast; it works because onSaveInstanceState stores the list as a
                // Serializable under the same key.
                mWarehouses = (List<Warehouse>) savedInstanceState.getSerializable(WAREHOUSES);
            }

            TrailerInventoryDatabase db = TrailerInventoryDatabase.getInstance(getApplication());
            mTrailerCodeDao = db.getTrailerCodeDao();
            mUserDao = db.getUserDao();
            mWarehouseDao = db.getWarehouseDao();
            
            // Two fixed trailer codes are written on every onCreate, before onStart requests the
            // full set from the API; how a repeated insert is treated depends on TrailerCodeDao.
            mTrailerCodeDao.insertTrailerCode(new TrailerCode(0, "WARZ", 1));
            mTrailerCodeDao.insertTrailerCode(new TrailerCode(99, "WARZ", 2));

            mTrailerInventoryRecordDao = db.getTrailerInventoryRecordDao();

            mAssetRepo = new AssetRepository(getApplication());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.node_menu, menu);
        // Kept so setMenuUp can refill the menu later, when warehouses arrive after the menu was
        // first built.
        mMenu = menu;
        setMenuUp();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item ids are the warehouse ids
        for (Warehouse warehouse : mWarehouses) {
            if (item.getItemId() == warehouse.getId()) {
                mWarehouse = warehouse;
                warehouseChanged();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Refills the options menu with warehouses of node type 1, each item id being the warehouse
     * id. For example, a list with node types 1, 2 and 1 yields two items. Clearing first keeps
     * repeated calls from duplicating entries. A null menu means onCreateOptionsMenu has not run
     * yet, and it will call this itself.
     */
    private void setMenuUp() {
        if (mMenu == null) {
            return;
        }
        mMenu.clear();
        if (mWarehouses == null) {
            return;
        }
        for (Warehouse warehouse : mWarehouses) {
            if (warehouse.getNodeTypeId().equals(1)) {
                mMenu.add(Menu.NONE, warehouse.getId(), Menu.NONE, warehouse.getShortName());
            }
        }
    }

    private void navigateToLogin() {
        Intent loginIntent = new Intent(mContext, LoginActivity.class);
        startActivity(loginIntent);
        // Finishing removes this screen, so back from login does not return to it.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A restored activity that saved a user skips every fetch below; a fresh start, or one
        // whose user was never loaded, runs all four again.
        if (mUser == null) {
            setUser();
            loadWarehouses();
            loadTrailerCodes();
            loadAssets();
        }
    }

    /**
     * User, warehouse and warehouse list are saved so a restored activity can skip fetching them
     * again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(CURRENT_USER, mUser);
        outState.putSerializable(CURRENT_WAREHOUSE, mWarehouse);
        outState.putSerializable(WAREHOUSES, (Serializable) mWarehouses);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs in two passes. With no user it asks the API; on success it stores the result and calls
     * itself again. On failure it reads the user cached under the saved user id and recurses only
     * if one exists, otherwise it stops with no user. The second pass persists the user, lets
     * checkForWarehouse try to pick a warehouse and fills the drawer header.
     */
    private void setUser() {
        if (mUser == null) {
            archerApi.getUser(new GenericCallback<User>() {
                @Override
                public void onDone(User data, ErrorResponse error) {
                    if (error == null) {
                        mUser = data;
                        setUser();
                    } else {
                        mUser = mUserDao.getUser(mPrefManager.getUserId());
                        if (mUser != null) {
                            Log.d("USER", mUser.getFirstName());
                            setUser();
                        }
                    }
                }
            });
        } else {
            mUserDao.insertUser(mUser);
            checkForWarehouse();
            if (mUser.getFirstName() != null) {
                // If the header text views were not found earlier, they are looked up inside the
                // navigation view's first header.
                if (mUserName == null) {
                    mUserName = mNavigationView.getHeaderView(0).findViewById(R.id.headerUserNameId);
                    mUserAddress = mNavigationView.getHeaderView(0).findViewById(R.id.headerAddressId);
                }
                mUserName.setText(String.format("Hi %s!", mUser.getFirstName()));
                mUserAddress.setText(mUser.getEmail());
            }
        }
    }

    public void closeDrawer() {
        // Invalidating makes the framework call onCreateOptionsMenu again, which rebuilds the
        // warehouse items.
        invalidateOptionsMenu();
        if (mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.closeDrawers();
        }
    }

    private void logoutUser() {
        Toast.makeText(mContext,"Successfully logged out",Toast.LENGTH_SHORT).show();
        archerApi.logoutUser();
        finish();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Tapping the item already shown only closes the drawer instead of reloading the same
        // fragment.
        if (item.isChecked()) {
            closeDrawer();
            return true;
        }

        switch (item.getItemId()) {
            case R.id.nav_home:
                mFragmentController.changeToFragment(FragmentController.TAG_HOME);
                break;
            case R.id.nav_trailer_inventory:
                mFragmentController.changeToFragment(FragmentController.TAG_TRAILER_INVENTORY);
                break;
            case R.id.nav_warehouse_inventory:
                mFragmentController.changeToFragment(FragmentController.TAG_WAREHOUSE_INVENTORY);
                break;
            case R.id.nav_barcode_directory:
                mFragmentController.changeToFragment(FragmentController.TAG_BARCODE_DIRECTORY);
                break;
            case R.id.nav_signout:
                // Sign out finishes the activity; the item is still marked checked and the drawer
                // closed below.
                logoutUser();
                break;
            default:
                mFragmentController.changeToFragment(FragmentController.TAG_HOME);
                break;
        }

        item.setChecked(true);
        // Close the navigation drawer when an item is selected.
        mDrawer.closeDrawers();
        return true;
    }

    /**
     * Callback shape for activity results; a listener is stored through
     * setActivityFinishedListener.
     */
    public interface ActivityResult {
        void onActivityFinished(int requestCode, int resultCode, Intent data);
    }

    /**
     * Unlike warehouses, assets have no cached fallback here: success hands the whole list to the
     * repository, and failure only shows a toast.
     */
    private void loadAssets() {
        archerApi.getAssets(new GenericCallback<List<Asset>>() {
            @Override
            public void onDone(List<Asset> data, ErrorResponse error) {
                if (error == null) {
                    mAssetRepo.insertAll(data);
                } else {
                    showErrorResponse(error);
                }
            }
        });
    }

    /**
     * Cached warehouses are applied first so the menu and selection appear without waiting for the
     * network. The API list then replaces them and is cached again, so warehouseChanged can fire
     * twice. On an API error the cached list, if any, stays in use.
     */
    private void loadWarehouses() {
        List<Warehouse> warehouses = mWarehouseDao.getWarehouses();
        if (warehouses.size() > 0) {
            mWarehouses = warehouses;
            setMenuUp();
            checkForWarehouse();
        }
        archerApi.getWarehouses(new GenericCallback<List<Warehouse>>() {
            @Override
            public void onDone(List<Warehouse> data, ErrorResponse error) {
                if (error == null) {
                    mWarehouses = data;
                    mWarehouseDao.insertWarehouses(mWarehouses);
                    setMenuUp();
                    checkForWarehouse();
                } else {
                    showErrorResponse(error);
                }
            }
        });
    }

    /**
     * The user and warehouse list load independently, so setUser and loadWarehouses both call this
     * and the later of the two makes the selection. Ids are compared with equals because they are
     * boxed. Each call resets the current warehouse to the user's own node, replacing a pick made
     * from the options menu.
     */
    private void checkForWarehouse() {
        if (mUser != null && mWarehouses != null) {
            for (Warehouse warehouse : mWarehouses) {
                if (warehouse.getId().equals(mUser.getNodeId())) {
                    mWarehouse = warehouse;
                    warehouseChanged();
                    break;
                }
            }
        }
    }

    private void warehouseChanged() {
        // mWarehouse must be set before this is called; both callers assign it first.
        mToolbar.setTitle(mWarehouse.getLongName());
        if (mWarehouseListener != null) {
            mWarehouseListener.warehouseChangedListener();
        }
    }

    private void loadTrailerCodes() {

        archerApi.getTrailerCodes(new GenericCallback<List<TrailerCode>>() {
            @Override
            public void onDone(List<TrailerCode> data, ErrorResponse error) {
                // Failures are ignored here without a toast, unlike assets and warehouses.
                if (error == null && data != null) {
                    mTrailerCodeDao.insertTrailerCode(data);
                }
            }
        });
    }

    private void showErrorResponse(ErrorResponse errorResponse) {
        Toast.makeText(mContext, errorResponse.getMessage() ,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFragmentAddedToStack() {

    }

    @Override
    public void onFragmentChanged() {

    }

    @Override
    public void onFragmentStackEmpty() {

    }

    @Override
    public void onBackToMainFragment() {
        // Home is the first drawer item, so returning to the main fragment re-checks it.
        mNavigationView.getMenu().getItem(0).setChecked(true);
    }

    @Override
    public void addFragmentToStack(Fragment fragment) {

    }

    public TrailerInventoryRecordDao getTrailerInventoryRecordsDao() {
        return mTrailerInventoryRecordDao;
    }

    public void setActivityFinishedListener(ActivityResult activityFinishedListener) {
        mActivityFinishedListener = activityFinishedListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The controller reports whether it consumed the back press; otherwise the default action
        // finishes the activity.
        if (!mFragmentController.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public Warehouse getWarehouse() {
        return mWarehouse;
    }

    @Override
    public User getCurrentUser() {
        return mUser;
    }
}
