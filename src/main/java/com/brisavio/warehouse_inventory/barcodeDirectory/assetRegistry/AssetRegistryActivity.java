/*
 * Lets a user view one asset passed in through the intent, unlock its barcode controls by typing
 * the end of its VIN, and attach barcodes to three positions. Each empty position button opens the
 * camera scanner with its own request code. onActivityResult maps that code to a position name and
 * sends the scanned value to the server. On success it stores the value on the asset, saves the
 * asset locally and redraws the icons. mAsset is shared by every handler and must be set from the
 * ASSET_RECORD extra before the views are filled.
 */
package com.brisavio.warehouse_inventory.barcodeDirectory.assetRegistry;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brisavio.warehouse_inventory.R;
import com.brisavio.warehouse_inventory.mlVision.CameraSearchActivity;
import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.apis.ArcherApi;
import com.brisavio.warehouse_inventory.services.callbacks.GenericCallback;
import com.brisavio.warehouse_inventory.trailerdb.Repos.AssetRepository;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AssetRegistryActivity extends AppCompatActivity {

    public static final String TAG = "AssetRegistryActivity";
    /**
     * Intent extra key under which the caller passes the serialized Asset to show.
     */
    public static final String ASSET_RECORD = "ASSET_RECORD";

    private TextView assetCode;
    private EditText vinText;
    private Button unlockBtn;
    private Group lockGroup;
    private ImageView insideButton;
    private ImageView outsideButton;
    private ImageView outsideFrontButton;
    private ImageView registeredView;
    private Asset mAsset;

    /**
     * Opacity for position buttons that already hold a barcode; empty ones are drawn at 0.4
     * instead.
     */
    private Float alpha = 0.8f;

    private ArcherApi archerApi;

    /**
     * Request codes for the scanner; onActivityResult turns each back into a barcode position, and
     * any other code is ignored.
     */
    public static final int INSIDE_BUTTON = 1;
    public static final int OUTSIDE_BUTTON = 2;
    public static final int OUTSIDE_FRONT_BUTTON = 3;

    private AssetRepository assetRepo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset_registry);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mAsset = (Asset) bundle.getSerializable(ASSET_RECORD);
        }

        assetRepo = new AssetRepository(this.getApplication());
        archerApi = new ArcherApi(this);

        assetCode = findViewById(R.id.assetCodeID);
        // Shows prefix and number separated by a space, formatted with the US locale so the
        // number's digits don't depend on device settings.
        assetCode.setText(String.format(Locale.US, "%s %d", mAsset.getAssetPrefix(), mAsset.getAssetNumber()));

        vinText = findViewById(R.id.editVINID);
        unlockBtn = findViewById(R.id.unlockBtnID);
        lockGroup = findViewById(R.id.lockedQR);

        insideButton = findViewById(R.id.insideWallID);
        outsideFrontButton = findViewById(R.id.outsideFrontID);
        outsideButton = findViewById(R.id.outsideBtnID);

        registeredView = findViewById(R.id.registeredViewID);

        // The barcode controls stay hidden until the VIN check in the unlock button succeeds.
        lockGroup.setVisibility(View.GONE);

        unlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String text = vinText.getText().toString();

                // Input must be at least six characters and match the VIN's tail, so typing the
                // last six characters of the VIN unlocks while five or fewer never do; the field
                // is cleared after a match.
                if (text.length() > 5 && mAsset.getVin().endsWith(text)) {
                    lockGroup.setVisibility(View.VISIBLE);
                    lockGroup.bringToFront();
                    Toast.makeText(AssetRegistryActivity.this, "Unlocked!", Toast.LENGTH_LONG).show();
                    vinText.setText("");
                } else {
                    Toast.makeText(AssetRegistryActivity.this, "Incorrect VIN", Toast.LENGTH_LONG).show();
                }
            }
        });

        insideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A position that already has a code can't be rescanned; only an empty or null
                // position opens the scanner, and the other two buttons keep the same rule for
                // their own codes.
                if (mAsset.getInsideCode() != null && !mAsset.getInsideCode().isEmpty()) {
                    return;
                }
                startScanner(INSIDE_BUTTON);
            }
        });

        outsideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAsset.getOutsideCode() != null && !mAsset.getOutsideCode().isEmpty()) {
                    return;
                }
                startScanner(OUTSIDE_BUTTON);
            }
        });

        outsideFrontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAsset.getOutsideFrontCode() != null && !mAsset.getOutsideFrontCode().isEmpty()) {
                    return;
                }
                startScanner(OUTSIDE_FRONT_BUTTON);
            }
        });

        checkVisibility();

        checkButtons();
    }

    /**
     * The request code passed here comes back unchanged in onActivityResult and decides which
     * position the scanned value is saved to.
     */
    private void startScanner(int requestCode) {
        Intent intent = new Intent(AssetRegistryActivity.this, CameraSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("REQUEST_TYPE", 2);

        intent.putExtras(bundle);

        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans send nothing to the server.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Scanned text returned by the camera screen; it is sent as "value" together with the
        // position chosen below.
        final String value = data.getStringExtra("PAYLOAD");

        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put("value", value);

        switch (requestCode) {
            case INSIDE_BUTTON:
                valueMap.put("barcode_position", "inside_wall");
                break;
            case OUTSIDE_BUTTON:
                valueMap.put("barcode_position", "outside_door");
                break;
            case OUTSIDE_FRONT_BUTTON:
                valueMap.put("barcode_position", "outside_front");
                break;
            // An unknown request code returns before any network call is made.
            default:
                return;
        }

        // requestCode and value are final so the callback can still use them after the request
        // completes.
        archerApi.createAssetBarcode(mAsset.getId(), valueMap, new GenericCallback() {
            @Override
            public void onDone(Object result, ErrorResponse error) {
                // On failure the asset is left unchanged locally and the user gets a dialog chosen
                // from the error text.
                if (error != null) {
                    Log.d(TAG, error.getMessage());
                    checkError(error);
                    return;
                }

                // Only after the server accepts the barcode is it written to the matching field;
                // then the whole asset is saved through the repository and the registered badge
                // and icons are redrawn from the updated asset.
                switch (requestCode) {
                    case INSIDE_BUTTON:
                        mAsset.setInsideCode(value);
                        break;
                    case OUTSIDE_BUTTON:
                        mAsset.setOutsideCode(value);
                        break;
                    case OUTSIDE_FRONT_BUTTON:
                        mAsset.setOutsideFrontCode(value);
                        break;
                    default:
                        break;
                }

                assetRepo.insert(mAsset);
                checkVisibility();
                checkButtons();
            }
        });
    }

    /**
     * Picks the dialog text by searching the server's error message: a message containing "has
     * already been taken" means the barcode is a duplicate, and anything else gets a generic
     * failure text.
     */
    void checkError(ErrorResponse error) {

        String message;
        String errorText = error.getMessage();
        if (errorText.contains("has already been taken")) {
            message = "That barcode is already in use.";
        } else {
            message = "The barcode was unable to be saved.";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(message)
                .setTitle("Unable to save");

        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * INVISIBLE rather than GONE keeps the badge's space in the layout, so nearby views don't
     * shift when registration changes.
     */
    void checkVisibility() {
        if (mAsset.isRegistered()) {
            registeredView.setVisibility(View.VISIBLE);
        } else {
            registeredView.setVisibility(View.INVISIBLE);
        }
    }

    void checkButtons() {
        checkButton(mAsset.getOutsideCode(), outsideButton);
        checkButton(mAsset.getInsideCode(), insideButton);
        checkButton(mAsset.getOutsideFrontCode(), outsideFrontButton);

    }

    /**
     * A filled position shows the QR icon at the alpha field's opacity; an empty or null code
     * shows the add icon dimmed to 0.4.
     */
    void checkButton(String code, ImageView imageView) {
        if (code != null && !code.isEmpty()) {
            imageView.setImageResource(R.drawable.ic_qr_code);
            imageView.setAlpha(alpha);
        } else {
            imageView.setImageResource(R.drawable.ic_add_circle);
            imageView.setAlpha(0.4f);
        }
    }
}
