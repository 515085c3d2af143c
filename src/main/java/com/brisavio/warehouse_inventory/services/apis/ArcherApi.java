/*
 * Wraps the inventory backend's HTTP endpoints for the app: each method builds a Volley
 * GsonRequest against API_HOST, attaches the shared mHeaders map and adds the request to the
 * VolleySingleton queue. Results come back asynchronously through GenericCallback.onDone, with
 * either a parsed model (arrays turned into lists) or an ErrorResponse. The auth header comes from
 * mToken, which the constructor reads from preferences and logIn replaces, so setHeaders must run
 * after any token change before later requests are built. Except for logIn, every endpoint treats
 * an HTTP 401 as an expired session and calls logoutUser, but only when a callback was passed.
 */
package com.brisavio.warehouse_inventory.services.apis;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brisavio.warehouse_inventory.managers.PrefManagerInterface;
import com.brisavio.warehouse_inventory.models.Asset;
import com.brisavio.warehouse_inventory.models.DockInventory;
import com.brisavio.warehouse_inventory.models.DockInventoryRecord;
import com.brisavio.warehouse_inventory.models.Filter;
import com.brisavio.warehouse_inventory.models.LoadSearch;
import com.brisavio.warehouse_inventory.models.ReportCache;
import com.brisavio.warehouse_inventory.models.Warehouse;
import com.brisavio.warehouse_inventory.services.ErrorResponse;
import com.brisavio.warehouse_inventory.services.GsonRequest;
import com.brisavio.warehouse_inventory.services.VolleySingleton;
import com.brisavio.warehouse_inventory.services.callbacks.GenericCallback;
import com.brisavio.warehouse_inventory.sessions.data.Session;
import com.brisavio.warehouse_inventory.sessions.login.Injection;
import com.brisavio.warehouse_inventory.sessions.login.LoginActivity;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerCode;
import com.brisavio.warehouse_inventory.trailerdb.model.TrailerInventory;
import com.brisavio.warehouse_inventory.users.data.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds one header map that is shared by reference by every request this instance builds.
 */
public class ArcherApi implements ApiInterface {

	/**
	 * Ends with a slash, so every endpoint path below is appended without a leading slash.
	 */
	public static final String API_HOST = "https://inventory-backend.example/";

	/**
	 * Rebuilt as a new map by each setHeaders call, so requests created earlier keep the map they
	 * were given and never see a later token. Callers that change it through getHeaders affect
	 * only requests built before the next setHeaders.
	 */
	public HashMap<String, String> mHeaders;

	private Context mContext;
	private PrefManagerInterface mPrefManager;
	/**
	 * Starts as the API key stored in preferences and changes only when a sign-in response carries
	 * a non-null token.
	 */
	private String mToken;

	/**
	 * The token has to be loaded before setHeaders runs, because setHeaders reads mToken to decide
	 * whether to add the auth header.
	 */
	public ArcherApi(Context context) {
		mContext = context;
		mPrefManager = Injection.providePrefManager(mContext);
		mToken = mPrefManager.getApiKey();
		setHeaders();
	}

	/**
	 * Always sets the JSON content type and adds Auth-Server-Token only for a non-empty token, so
	 * a fresh install with an empty stored key sends requests without authentication.
	 */
	@Override
	public void setHeaders() {
		mHeaders = new HashMap<>();
		mHeaders.put("Content-Type", "application/json; charset=utf-8");
		// An empty token means no session yet, so the auth header is left out rather than sent
		// blank.
		if (!mToken.isEmpty()) {
			mHeaders.put("Auth-Server-Token", mToken);
		}
	}

	/**
	 * Posts the credentials as a JSON body to the v3 signin endpoint, stores the returned session
	 * in preferences, refreshes the headers and hands the session's User to the callback.
	 */
	@Override
	public void logIn(final String email, final String password, final GenericCallback callback){
		final Map<String, String> body = new HashMap<>();
		body.put("email", email);
		body.put("password", password);

		GsonRequest<Session> request = new GsonRequest<>(Request.Method.POST,
				API_HOST + "v3/account/users/signin",
				Session.class, mHeaders, body,
				new Response.Listener<Session>() {
					@Override
					public void onResponse(Session response) {
						// Preferences are updated before the headers, so a restart after this
						// point builds its headers from the new key in the constructor.
						mPrefManager.setApiKey(response.getAuthServerToken());
						mPrefManager.setFirstLaunch(false);
						mPrefManager.setUserId(response.getId());
						// Headers are built from mToken, so keep it in step with the new session
						if (response.getAuthServerToken() != null) {
							mToken = response.getAuthServerToken();
						}
						// Runs even when the token is null, rebuilding the map from the previous
						// mToken so the old auth header stays.
						setHeaders();
						if (callback != null) {
							callback.onDone(response.getUser(), null);
						}
					}
				}, new Response.ErrorListener() {
			// Sign-in failures, including a 401 for bad credentials, go to the callback only and
			// never trigger the logout redirect.
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					callback.onDone(null, new ErrorResponse(error));
				}
			}
		});

		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * Fetches the current user for the stored token with a GET; an expired token leads to
	 * logoutUser instead of a callback result.
	 */
	@Override
	public void getUser(final GenericCallback callback) {
		GsonRequest<User> request = new GsonRequest<>(
				API_HOST + "v1/sessions/my.json",
				User.class, mHeaders,
				new Response.Listener<User>() {
					@Override
					public void onResponse(User response) {
						if (callback != null) {
							callback.onDone(response, null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					// An unauthorized response means the session expired
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});

		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void getDockInventory(final int warehouseId, final GenericCallback callback) {
		// Three filters limit the result to dock inventories that are neither deleted nor archived
		// and belong to the given warehouse; for warehouseId 7 the node_id filter carries the
		// string "7".
		List<Filter> filters = new ArrayList<>();
		filters.add(new Filter("deleted", "false"));
		filters.add(new Filter("archived", "false"));
		filters.add(new Filter("node_id", "" + warehouseId));

		String uri;
		Gson gson = new Gson();
		try {
			// The filter list is serialized with Gson to a JSON array, then URL-encoded so its
			// brackets, quotes and commas survive as a single query parameter value.
			uri = API_HOST + "v1/dock_inventories.json?filter=" + URLEncoder.encode(gson.toJson(filters), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			// The encoding error is reported through the callback, and no request is queued
			// because the URL could not be built.
			callback.onDone(null, new ErrorResponse(ex));
			return;
		}

		GsonRequest<DockInventory[]> request = new GsonRequest<>(
				uri, DockInventory[].class,
				mHeaders, new Response.Listener<DockInventory[]>() {
			@Override
			public void onResponse(DockInventory[] response) {
				if (callback != null) {
					// Arrays.asList gives a fixed-size list backed by the response array, so
					// callers can replace elements but adding or removing throws
					// UnsupportedOperationException.
					callback.onDone(Arrays.asList(response), null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});
		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void getDockInventoryRecords(final int dockInventoryId, final GenericCallback callback) {
		// Records are read through their parent inventory's nested path, so the id must be a dock
		// inventory id, not a record id.
		GsonRequest<DockInventoryRecord[]> request = new GsonRequest<>(API_HOST + "v1/dock_inventories/" + dockInventoryId + "/dock_inventory_records.json",
				DockInventoryRecord[].class, mHeaders,
				new Response.Listener<DockInventoryRecord[]>() {
					@Override
					public void onResponse(DockInventoryRecord[] response) {
						if (callback != null) {
							callback.onDone(Arrays.asList(response), null);
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});
		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void createDockInventory(Map<String, Object> body, final GenericCallback callback) {
		// Creates a dock inventory from the caller's map, sent as the JSON body, and returns the
		// saved DockInventory.
		GsonRequest<DockInventory> request = new GsonRequest<>(Request.Method.POST,
				API_HOST + "v1/dock_inventories.json",
				DockInventory.class, mHeaders, body,
				new Response.Listener<DockInventory>() {
					@Override
					public void onResponse(DockInventory response) {
						if (callback != null) {
							callback.onDone(response, null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});

		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void createDockInventoryRecord(Map<String, Object> body, final GenericCallback callback) {
		// Records are created at the top-level collection path, unlike the nested path used to
		// read them, so the parent link has to be inside the body map.
		GsonRequest<DockInventoryRecord> request = new GsonRequest<>(Request.Method.POST,
				API_HOST + "v1/dock_inventory_records.json",
				DockInventoryRecord.class, mHeaders, body,
				new Response.Listener<DockInventoryRecord>() {
					@Override
					public void onResponse(DockInventoryRecord response) {
						if (callback != null) {
							callback.onDone(response, null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});

		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void updateDockInventoryRecord(int recordId, Map<String, Object> body, final GenericCallback callback) {
		// PUT replaces the record at its id path with the given body and returns the updated
		// record.
		GsonRequest<DockInventoryRecord> request = new GsonRequest<>(Request.Method.PUT,
				API_HOST + "v1/dock_inventory_records/" + recordId + ".json",
				DockInventoryRecord.class, mHeaders, body,
				new Response.Listener<DockInventoryRecord>() {
					@Override
					public void onResponse(DockInventoryRecord response) {
						if (callback != null) {
							callback.onDone(response, null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});

		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void deleteDockInventoryRecord(int recordId, final GenericCallback callback){
		// Passes a null body because a DELETE sends nothing, yet the response is still parsed as a
		// DockInventoryRecord for the callback.
		GsonRequest<DockInventoryRecord> request = new GsonRequest<>(
				Request.Method.DELETE, API_HOST + "v1/dock_inventory_records/" + recordId + ".json",
				DockInventoryRecord.class, mHeaders, null,
				new Response.Listener<DockInventoryRecord>() {
					@Override
					public void onResponse(DockInventoryRecord response) {
						if (callback != null) {
							callback.onDone(response, null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});

		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void searchLoad(int loadId, final GenericCallback callback) {
		// The integer load id is appended directly to the query string; an int's digits and minus
		// sign need no URL encoding.
		GsonRequest<LoadSearch> request = new GsonRequest<>(API_HOST + "v1/dock_inventories/search_load.json?load_id=" + loadId,
				LoadSearch.class, mHeaders,
				new Response.Listener<LoadSearch>() {
					@Override
					public void onResponse(LoadSearch response) {
						if (callback != null) {
							callback.onDone(response, null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});
		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void getWarehouses(final GenericCallback callback) {
		// Fetches all warehouses in one GET and returns them as a fixed-size list in server order.
		GsonRequest<Warehouse[]> request = new GsonRequest<>(
				API_HOST + "v1/nodes/warehouses.json",
				Warehouse[].class, mHeaders,
				new Response.Listener<Warehouse[]>() {
					@Override
					public void onResponse(Warehouse[] response) {
						if (callback != null) {
							callback.onDone(Arrays.asList(response), null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});

		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void updateDockInventory(int dockInventoryId, Map<String, Object> body, final GenericCallback callback) {
		// Same PUT pattern as the record update, addressed by the dock inventory id.
		GsonRequest<DockInventory> request = new GsonRequest<>(Request.Method.PUT,
				API_HOST + "v1/dock_inventories/" + dockInventoryId + ".json",
				DockInventory.class, mHeaders, body,
				new Response.Listener<DockInventory>() {
					@Override
					public void onResponse(DockInventory response) {
						if (callback != null) {
							callback.onDone(response, null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});

		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * With Volley's DefaultRetryPolicy(12500, 1, 1.0F) the first try waits 12500 ms, and the
	 * single retry waits 12500 + 12500 × 1.0 = 25000 ms, so a failing upload can take about 37.5
	 * seconds before the error callback.
	 */
	@Override
	public void reportCache(ReportCache report, final GenericCallback callback) {
		// The full URL is written out here rather than built from API_HOST, so changing API_HOST
		// does not move this endpoint.
		GsonRequest<Object> request = new GsonRequest<>(Request.Method.POST,
				"https://inventory-backend.example/v3/report-cache",
				Object.class, mHeaders, report,
				new Response.Listener<Object>() {
					@Override
					public void onResponse(Object response) {
						if (callback != null) {
							callback.onDone(response, null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});
		// Reports can be large, so allow a longer timeout
		request.setRetryPolicy(new DefaultRetryPolicy(12500, 1, 1.0F));
		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void createTrailerInventory(TrailerInventory trailerInventory, final GenericCallback callback) {
		// The TrailerInventory object itself is the request body, serialized by GsonRequest, and
		// the created inventory is parsed from the reply.
		GsonRequest<TrailerInventory> request = new GsonRequest<>(Request.Method.POST,
				API_HOST + "v1/trailer_inventories.json",
				TrailerInventory.class, mHeaders, trailerInventory,
				new Response.Listener<TrailerInventory>() {
					@Override
					public void onResponse(TrailerInventory response) {
						if (callback != null) {
							callback.onDone(response, null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});

		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void updateTrailerInventory(TrailerInventory trailerInventory, final GenericCallback callback) {
		// Locale.US keeps %d as ASCII digits; in a locale with other digit glyphs the id would
		// otherwise be written in those and the path would not match. An aid of 42 gives
		// v1/trailer_inventories/42/update_with_records.json.
		String pathTemplate = "v1/trailer_inventories/%d/update_with_records.json";
		// Uses POST to a dedicated update_with_records path rather than PUT on the resource,
		// sending the whole inventory object as the body.
		GsonRequest<TrailerInventory> request = new GsonRequest<>(Request.Method.POST,
				API_HOST + String.format(Locale.US, pathTemplate, trailerInventory.getAid()),
				TrailerInventory.class, mHeaders, trailerInventory,
				new Response.Listener<TrailerInventory>() {
					@Override
					public void onResponse(TrailerInventory response) {
						if (callback != null) {
							callback.onDone(response, null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});

		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void getAssets(final GenericCallback callback) {
		// Returns the warehouse asset codes as a fixed-size list.
		GsonRequest<Asset[]> request = new GsonRequest<>(
				API_HOST + "v1/asset_codes/warehouse_assets.json",
				Asset[].class, mHeaders,
				new Response.Listener<Asset[]>() {
					@Override
					public void onResponse(Asset[] response) {
						if (callback != null) {
							callback.onDone(Arrays.asList(response), null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});
		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void getTrailerCodes(final GenericCallback callback) {
		// Returns all trailer codes as a fixed-size list, with the same 401 handling as the other
		// reads.
		GsonRequest<TrailerCode[]> request = new GsonRequest<>(
				API_HOST + "v1/trailer_codes.json",
				TrailerCode[].class, mHeaders,
				new Response.Listener<TrailerCode[]>() {
					@Override
					public void onResponse(TrailerCode[] response) {
						if (callback != null) {
							callback.onDone(Arrays.asList(response), null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});

		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void createAssetBarcode(int assetCodeId, Map<String, Object> payload, final GenericCallback callback) {
		// The asset code id goes into the path through String.format with Locale.US, for the same
		// digit reason as the trailer update.
		String pathTemplate = "v1/assets/%d/asset_barcodes.json";
		GsonRequest<Object> request = new GsonRequest<>(Request.Method.POST,
				API_HOST + String.format(Locale.US, pathTemplate, assetCodeId),
				Object.class, mHeaders, payload,
				new Response.Listener<Object>() {
					@Override
					public void onResponse(Object response) {
						if (callback != null) {
							callback.onDone(response, null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});
		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	@Override
	public void updateUser(String firstName, String lastName, String password, String email, final GenericCallback callback) {
		// Only non-empty arguments are put in the body, since TextUtils.isEmpty treats null and ""
		// alike, so the server receives just the fields to change. Passing only a first name gives
		// a body with the single key firstName, and passing nothing sends an empty JSON object.
		Map<String, Object> body = new HashMap<>();
		if (!TextUtils.isEmpty(firstName)) {
			body.put("firstName", firstName);
		}
		if (!TextUtils.isEmpty(lastName)) {
			body.put("lastName", lastName);
		}
		if (!TextUtils.isEmpty(password)) {
			body.put("password", password);
		}
		if (!TextUtils.isEmpty(email)) {
			body.put("email", email);
		}

		// Unlike the v1 paths, this v3 endpoint takes a PUT to users/current, identifying the user
		// through the auth header rather than an id in the path.
		GsonRequest<User> request = new GsonRequest<>(Request.Method.PUT,
				API_HOST + "v3/users/current",
				User.class,
				mHeaders,
				body,
				new Response.Listener<User>() {
					@Override
					public void onResponse(User response) {
						if (callback != null) {
							callback.onDone(response, null);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (callback != null) {
					if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
						logoutUser();
					} else {
						callback.onDone(null, new ErrorResponse(error));
					}
				}
			}
		});
		VolleySingleton.getInstance(mContext).addToRequestQueue(request);
	}

	/**
	 * Called from the error listeners on a 401: it shows a notice, clears the stored session
	 * through the preference manager and opens the login screen, in that order.
	 */
	@Override
	public void logoutUser() {
		// The toast uses the same context that later starts LoginActivity.
		Toast.makeText(mContext, "Your session has expired. Please login again.", Toast.LENGTH_SHORT).show();
		mPrefManager.logout();

		mContext.startActivity(new Intent(mContext, LoginActivity.class));
	}

	/**
	 * Returns the live map rather than a copy, as a raw HashMap, so changes made through it reach
	 * every request built before the next setHeaders call.
	 */
	@Override
	public HashMap getHeaders() {
		return mHeaders;
	}
}
