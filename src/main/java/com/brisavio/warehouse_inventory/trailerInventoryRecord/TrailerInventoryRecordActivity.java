/*
 * Edits one trailer inventory record in a form and returns it to the caller as an activity result.
 * onCreate wires the views, loads trailer codes into the prefix spinner, and fills the form from
 * either an edited record or a scanned code passed in the launching intent. A scanned code can
 * also arrive later, from the camera search result or from a broadcast received while the activity
 * is started. All three paths go through setAsset, which looks up the asset and syncs the spinner,
 * the number field and the suggestion list. The save handler reads the shared state in
 * mTrailerCode and selectedAsset: the chosen asset when one is set, otherwise the typed number
 * with the spinner's code.
 */
package com.brisavio.warehouse_inventory.trailerInventoryRecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.brisavio.warehouse_inventory.Constants;
import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.mlVision.CameraSearchActivity;
import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.trailerInventoryRecord.adapter.AutoCompleteAdapter;
import com.brisavio.warehouse_inventory.trailerInventoryRecord.adapter.TrailerCodeAdapter;
import com.brisavio.warehouse_inventory.trailerdb.TrailerInventoryDatabase;
import com.brisavio.warehouse_inventory.trailerdb.dao.AssetDao;
import com.brisavio.warehouse_inventory.trailerdb.dao.TrailerCodeDao;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerCode;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventoryRecord;

import java.util.List;

public class TrailerInventoryRecordActivity extends AppCompatActivity implements TrailerInventoryContract.View {

    private static final String TAG = TrailerInventoryRecordActivity.class.getSimpleName();


    /**
     * Key of the reply extra, which holds a Bundle; inside it the record is stored under RECORD.
     */
    public static final String EXTRA_REPLY = "EXTRA_REPLY";
    public static final String RECORD = "RECORD";

    private EditText mNotes;
    private Switch mCleanSwitch;
    private Switch mLoadedSwitch;
    private Button mCreateButton;
    private Spinner mEditPrefix;
    private AutoCompleteTextView mEditAssetNumber;
    private ImageButton mCameraSearch;
    /**
     * Record being edited or created; the save handler writes every form value into it before
     * putting it in the reply.
     */
    private TrailerInventoryRecord mTrailerInventoryRec;
    private Context mContext;
    private Button mCancelButton;
    private Group mSealGroup;
    private Group mReeferGroup;

    private EditText mSealNumber;
    private Switch mReeferRunning;
    private EditText mTempRunning;
    private EditText mTempSet;


    private TrailerCodeDao mTrailerCodeDao;
    /**
     * Trailer code currently chosen in the spinner; it starts as the adapter's first item and
     * decides the suggestion list, the reefer group's visibility and the prefix saved when no
     * asset is selected.
     */
    private TrailerCode mTrailerCode;
    private TrailerCodeAdapter mTrailerCodeAdapter;
    private AutoCompleteAdapter autoCompleteAdapter;

    private AssetDao mAssetDao;
    /**
     * Asset picked from the suggestions or found by a scan; null when the number was typed, when
     * the prefix changed or when the text was edited away from its number.
     */
    private Asset selectedAsset;

    /**
     * Filled with the category and scan action in onCreate, before onStart registers the receiver
     * with it.
     */
    private IntentFilter filter = new IntentFilter();

    /**
     * Request code used when launching the camera search; onActivityResult does not compare it, so
     * any OK result with a PAYLOAD extra is treated as a scan.
     */
    private static final int REQUEST_CODE = 19;

    /**
     * Handles scanner broadcasts while the activity is started: the keys of the extras are logged,
     * and for the action from the string resources the data string is passed to setAsset, with any
     * exception caught and ignored.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override

        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();



// iterate over all the extras in this intent

            for (String key : intent.getExtras().keySet()) {

                Log.v("INTENTS", key);

            }



            if (action.equals(getResources().getString(R.string.activity_intent_filter_action))) {

                try {

                    String data = intent.getStringExtra(getResources().getString(R.string.datawedge_intent_key_data));

                    setAsset(data);

                } catch (Exception e) {

                }

            }
        }

    };




    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trailer_inventory_record_form);

        mCreateButton = findViewById(R.id.createTrailerInventoryButton);

        mCancelButton = findViewById(R.id.cancelButtonId);



        mEditPrefix = findViewById(R.id.asset_prefix_edit_textview);

        mEditAssetNumber = findViewById(R.id.autoCompleteTrailerTextID);

        mCleanSwitch = findViewById(R.id.trailer_clean_switch);

        mLoadedSwitch = findViewById(R.id.trailer_loaded_switch);



        mTempSet = findViewById(R.id.trailer_temp_set_edit);

        mTempRunning = findViewById(R.id.trailer_temp_running_edit);

        mReeferRunning = findViewById(R.id.trailer_reefer_running_switch_edit);

        mSealNumber = findViewById(R.id.trailer_seal_number_edit);



        mNotes = findViewById(R.id.trailer_notes_edit);

        mReeferGroup = findViewById(R.id.reeferGroup);

        mReeferGroup.setVisibility(View.GONE);

        mSealGroup = findViewById(R.id.sealGroup);

        mSealGroup.setVisibility(View.GONE);

        mCameraSearch = findViewById(R.id.cameraSearchTrailerButton);



        // Both DAOs come from the single database instance returned by getInstance for this
        // application.
        TrailerInventoryDatabase db = TrailerInventoryDatabase.getInstance(this.getApplication());

        mTrailerCodeDao = db.getTrailerCodeDao();



        mAssetDao = db.getAssetsDao();

        mTrailerCodeAdapter = new TrailerCodeAdapter(getApplicationContext(),mTrailerCodeDao.getTrailerCodes());

        mEditPrefix.setAdapter(mTrailerCodeAdapter);

        // The first code is the default prefix until a record, a scan or a spinner choice replaces
        // it, so the trailer code list must not be empty here.
        mTrailerCode = mTrailerCodeAdapter.getItem(0);

        Bundle bundle = getIntent().getExtras();

        // With no extras a blank record is created. With extras the bundle type picks edit mode,
        // which restores the passed record and relabels the button, or scan mode, which starts
        // blank and applies the scanned code.
        if (bundle != null) {

            int bundleType = bundle.getInt(TrailerInventoryActivity.TRAILER_BUNDLE_TYPE);

            if(bundleType==TrailerInventoryActivity.EDIT_RECORD_ACTIVITY_REQUEST_CODE){

                mTrailerInventoryRec = (TrailerInventoryRecord) bundle.getSerializable(TrailerInventoryActivity.EDIT_TRAILER_INVENTORY_RECORD);

                mCreateButton.setText(R.string.update_text);

                setFields();

            }else if(bundleType==TrailerInventoryActivity.NEW_RECORD_ACTIVITY_FROM_SCAN_REQUEST_CODE){

                mTrailerInventoryRec = new TrailerInventoryRecord();

                setAsset(bundle.getString(TrailerInventoryActivity.NEW_TRAILER_INVENTORY_SCAN));

            }

        }else{

            mTrailerInventoryRec = new TrailerInventoryRecord();

        }

        // Reacts only when the selected code's id differs from mTrailerCode. setFields and
        // setAsset set mTrailerCode to the code they select, so their programmatic selections do
        // not wipe the restored or scanned number.
        mEditPrefix.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                TrailerCodeAdapter adapter = (TrailerCodeAdapter) parent.getAdapter();

                TrailerCode code = adapter.getAssetAtPos(position);

                if(code.getId()!=mTrailerCode.getId()){

                    mTrailerCode = code;

                    // a different prefix was chosen: clear the asset and reload the suggestions

                    mEditAssetNumber.setText("");

                    selectedAsset=null;

                    checkReeferVisibility();

                    filterAssets();

                }



            }



            @Override

            public void onNothingSelected(AdapterView<?> parent) {



            }

        });

        // The seal number fields are shown only while the trailer is marked loaded.
        mLoadedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){

                    mSealGroup.setVisibility(View.VISIBLE);

                }else{

                    mSealGroup.setVisibility(View.GONE);

                }

            }

        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                Intent intent = new Intent();

                setResult(TrailerInventoryActivity.RESULT_CANCEL,intent);

                finish();

            }

        });

        // Copies the form into the record and returns it. Example: picking asset 1234 from the
        // suggestions stores "1234" with that asset's prefix, id and type. Typing 1234 without
        // picking stores "1234" with the spinner code's name and type and asset id 0.
        mCreateButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                Intent replyIntent = new Intent();

                if(selectedAsset!=null){

                    mTrailerInventoryRec.setAssetNumber(selectedAsset.getAssetNumber()+"");

                    mTrailerInventoryRec.setAssetPrefix(selectedAsset.getAssetPrefix());

                    mTrailerInventoryRec.setAssetId(selectedAsset.getId());

                    mTrailerInventoryRec.setAssetTypeId(selectedAsset.getAssetTypeId());

                }else{

                    mTrailerInventoryRec.setAssetNumber(mEditAssetNumber.getEditableText().toString());

                    mTrailerInventoryRec.setAssetPrefix(mTrailerCode.getName());

                    mTrailerInventoryRec.setAssetTypeId(mTrailerCode.getAssetTypeId());

                    mTrailerInventoryRec.setAssetId(0);

                }



                mTrailerInventoryRec.setNotes(mNotes.getEditableText().toString());

                mTrailerInventoryRec.setLoaded(mLoadedSwitch.isChecked());

                // The seal number is kept only for loaded trailers and blanked otherwise, matching
                // setFields, which restores it only when loaded.
                if(mLoadedSwitch.isChecked()){

                    mTrailerInventoryRec.setSealNumber(mSealNumber.getEditableText().toString());

                }else{

                    mTrailerInventoryRec.setSealNumber("");

                }

                mTrailerInventoryRec.setClean(mCleanSwitch.isChecked());

                // The type id was set just above from the asset or the code, so this check must
                // follow it. Reefer fields are saved only for asset type id 2 and only while the
                // reefer switch is on; otherwise they become false and empty strings.
                if(mTrailerInventoryRec.getAssetTypeId()==2){

                    mTrailerInventoryRec.setReeferRunning(mReeferRunning.isChecked());

                    if(mReeferRunning.isChecked()){

                        mTrailerInventoryRec.setTempRunning(mTempRunning.getEditableText().toString());

                        mTrailerInventoryRec.setTempSet(mTempSet.getEditableText().toString());

                    }else{

                        mTrailerInventoryRec.setTempRunning("");

                        mTrailerInventoryRec.setTempSet("");

                    }

                }else{

                    mTrailerInventoryRec.setReeferRunning(false);

                    mTrailerInventoryRec.setTempRunning("");

                    mTrailerInventoryRec.setTempSet("");

                }

                // The caller has to read the Bundle under EXTRA_REPLY and then the record under
                // RECORD inside it.
                Bundle bundle = new Bundle();

                bundle.putSerializable(RECORD, mTrailerInventoryRec);

                replyIntent.putExtra(EXTRA_REPLY, bundle);

                setResult(TrailerInventoryActivity.RESULT_OK, replyIntent);

                finish();

            }

        });

        mEditAssetNumber.addTextChangedListener(new TextWatcher() {

            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {



            }



            @Override

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Log.d(TAG, "Change: " +s.toString());

                // Once the text differs from the selected asset's number, the selection is dropped.
                // The save then uses the typed text with asset id 0.
                if(selectedAsset==null){return;}

                // Compares against the asset number turned into a string, the same form that
                // onItemClick and setAsset put into the field, so setting the text for a chosen
                // asset keeps the selection.
                if(s.toString().equals(selectedAsset.getAssetNumber()+"")){



                }else{

                    Log.d(TAG, "Change to here");

                    selectedAsset = null;

                }

            }



            @Override

            public void afterTextChanged(Editable s) {



            }

        });

        // Opens the camera search with request type 2; its result comes back through
        // onActivityResult.
        mCameraSearch.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                Intent intent = new Intent(TrailerInventoryRecordActivity.this, CameraSearchActivity.class);

                Bundle bundle = new Bundle();

                bundle.putInt("REQUEST_TYPE", 2);

                intent.putExtras(bundle);

                startActivityForResult(intent, REQUEST_CODE);

            }

        });

        mEditAssetNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AutoCompleteAdapter adapter = (AutoCompleteAdapter) parent.getAdapter();

                // The selection is stored before setText, so the text watcher fired by setText
                // sees a matching number and keeps it.
                selectedAsset = adapter.getAssetAtPos(position);

                mEditAssetNumber.setText(selectedAsset.getAssetNumber() + "");

            }

        });

        // The receiver is called only for broadcasts whose action and category match this filter.
        filter.addCategory(Intent.CATEGORY_DEFAULT);

        filter.addAction(getResources().getString(R.string.activity_intent_filter_action));
        // Loads suggestions for the starting prefix. On a prefix change they are rebuilt by the
        // spinner listener, or by setAsset for a scanned asset.
        filterAssets();

    }



    @Override

    protected void onStart() {

        super.onStart();

        // Registered here and unregistered in onStop, so scans reach the form only between those
        // calls, and each register is paired with one unregister.
        registerReceiver(myBroadcastReceiver, filter);

    }

    @Override

    protected void onStop() {

        super.onStop();

        unregisterReceiver(myBroadcastReceiver);

    }



    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data){

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed camera searches leave the form unchanged.
        if(resultCode != RESULT_OK){

            return;

        }

        // the camera search returns the scanned QR code text
        String payload = data.getStringExtra("PAYLOAD");

        setAsset(payload);

    }

    /**
     * Applies a scanned code. A string that does not match the trailer QR pattern only shows a
     * toast. A match found in the asset table selects the asset's prefix and type in the spinner,
     * fills its number, reloads the suggestions and marks it selected. A match with no asset
     * clears both the number and the selection.
     */
    private void setAsset(String result){

        // only QR codes of the form WA-<digits> are accepted
        if(!result.matches(Constants.TRAILER_QR_REGEX)){

            Toast.makeText(this, "Invalid QR Code", Toast.LENGTH_LONG).show();

            return;

        }

        Asset asset = mAssetDao.getAssetFromQRCode(result);

        if(asset!=null){

            // getPosition matches on both prefix and type id. A position of -1 or less is treated
            // as no match, and then mTrailerCode and the suggestions keep the previous prefix.
            int position = mTrailerCodeAdapter.getPosition(asset.getAssetPrefix(),asset.getAssetTypeId());
            mEditPrefix.setSelection(position);

            mEditAssetNumber.setText(asset.getAssetNumber()+"");

            if(position>-1){

                mTrailerCode = mTrailerCodeAdapter.getItem(position);

                // The prefix listener sees this code as unchanged, so the suggestions are
                // reloaded for it here.
                filterAssets();

            }else{

                Log.d(TAG, "Position invalid");

            }

            // Runs after mTrailerCode is updated, so the reefer group follows the scanned asset's
            // code.
            checkReeferVisibility();

            // Assigned after setText, so the watcher fired by setText compared against the
            // previous selection; setting it here makes the scanned asset the one that is saved.
            selectedAsset = asset;



        }else{

            mEditAssetNumber.setText("");

            selectedAsset = null;

        }

    }

    /**
     * Copies the edited record into the form. mTrailerCode is moved to the record's code, so the
     * spinner listener later sees no change and keeps the restored number.
     */
    private void setFields(){

        if(mTrailerInventoryRec==null){return;}

        int position = mTrailerCodeAdapter.getPosition(mTrailerInventoryRec.getAssetPrefix(),mTrailerInventoryRec.getAssetTypeId());
        mEditPrefix.setSelection(position);

        mEditAssetNumber.setText(mTrailerInventoryRec.getAssetNumber());

        if(position>-1){

            mTrailerCode = mTrailerCodeAdapter.getItem(position);

        }else{

            Log.d(TAG, "Position invalid");

        }

        mNotes.setText(mTrailerInventoryRec.getNotes());

        mLoadedSwitch.setChecked(mTrailerInventoryRec.isLoaded());

        // The loaded switch listener is attached only after setFields runs, so setChecked does not
        // toggle the seal group and it is shown here instead.
        if(mTrailerInventoryRec.isLoaded()){

            mSealGroup.setVisibility(View.VISIBLE);

        }

        mCleanSwitch.setChecked(mTrailerInventoryRec.isClean());

        if(mTrailerInventoryRec.isLoaded()){

            mSealNumber.setText(mTrailerInventoryRec.getSealNumber());

        }else{

            mSealNumber.setText("");

        }

        // Uses the record's own type id. Temperatures are restored only when the reefer was
        // running, matching how the save handler blanks them otherwise.
        if(mTrailerInventoryRec.getAssetTypeId()==2){

            mReeferGroup.setVisibility(View.VISIBLE);

            mReeferRunning.setChecked(mTrailerInventoryRec.isReeferRunning());

            if(mTrailerInventoryRec.isReeferRunning()){

                mTempRunning.setText(mTrailerInventoryRec.getTempRunning());

                mTempSet.setText(mTrailerInventoryRec.getTempSet());

            }

        }else{

            mReeferGroup.setVisibility(View.GONE);

        }



    }

    /**
     * Shows the reefer fields only for a current code with type id 2, so it must run after every
     * change of mTrailerCode.
     */
    private void checkReeferVisibility(){

        if(mTrailerCode.getAssetTypeId()==2){

            mReeferGroup.setVisibility(View.VISIBLE);

        }else{

            mReeferGroup.setVisibility(View.GONE);

        }

    }

    /**
     * Rebuilds the suggestion adapter from the assets matching the current code's name and type
     * id. The query result is used directly, so the query runs on the calling thread, the main
     * thread in every caller here.
     */
    private void filterAssets(){

        List<Asset> assetList = mAssetDao.getAssets(mTrailerCode.getName(),mTrailerCode.getAssetTypeId());

        Log.d(TAG, "List Length:" + assetList.size());

        autoCompleteAdapter = new AutoCompleteAdapter(getApplicationContext(), assetList);

        mEditAssetNumber.setAdapter(autoCompleteAdapter);



    }

}
