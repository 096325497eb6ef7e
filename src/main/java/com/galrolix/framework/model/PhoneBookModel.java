/*
 * Reads and writes the device address book through the Android contacts provider. A read starts
 * from rows of the aggregate Contacts table. For each contact that has a phone number, it runs
 * more Data-table queries to fill a PhoneBookContact with the name, company, photo URI, address,
 * email and website flags, and deduplicated phone numbers. Writes go the other way: insertContact
 * creates a raw contact and returns its raw contact id, which the set…InContact methods need in
 * order to attach phone, company, address, email or photo rows. Deletes and the favorite methods
 * key on the aggregate contact id instead, so callers must not mix the two kinds of id.
 */
package com.galrolix.framework.model;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import com.galrolix.framework.R;
import com.galrolix.framework.dao.entity.LocationEntity;
import com.galrolix.framework.model.listener.IAsyncCallListener;
import com.galrolix.framework.model.vo.PhoneBookContact;
import com.galrolix.framework.model.vo.PhoneNumber;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhoneBookModel {

	/**
	 * Application context supplied by getInstance; every read query goes through it, while the
	 * write methods fetch the application context from Util again.
	 */
	private final Context context;

	/**
	 * Lazily created shared instance; only getInstance assigns it.
	 */
	private static PhoneBookModel _instance;

	/**
	 * Progress callbacks for the contact import; readContactsFromPhoneBook drives the inherited
	 * start, progress and finish calls, while onContactSynchronized is not called anywhere in this
	 * class.
	 */
	public interface PhoneBookModelListener extends IAsyncCallListener {
		public void onContactSynchronized();
	}

	private Context getContext() {
		return context;
	}

	private PhoneBookModel(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that two threads calling at once cannot each build an instance; the context
	 * captured by the first call is kept for as long as the instance lives.
	 */
	public static synchronized PhoneBookModel getInstance() {
		if (_instance == null) {
			_instance = new PhoneBookModel(Util.getAppContext());
		}
		return _instance;
	}

	/**
	 * 
	 * @return contact lastly added to phone book
	 */
	public PhoneBookContact getLastContactFromBook() {
		// Projects exactly the three columns that the private getPhoneBookContact(Cursor) reads;
		// if the last row has no phone number, that helper returns null, so the result can be null
		// even when contacts exist.
		Cursor cursor = getContext().getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.HAS_PHONE_NUMBER }, null,
				null, null);
		
		// No sort order is passed, so "last" means the last row in the order the provider returns.
		// If the cursor is empty, moveToLast fails and the method returns null.
		PhoneBookContact lmc = null;
		if (cursor.moveToLast()) {
			lmc = getPhoneBookContact(cursor);
		}

		return lmc;
	}

	/**
	 * 
	 * @param contactId
	 * @return the PhoneBookContact corresponding to the given contact ID
	 */
	public PhoneBookContact getPhoneBookContact(int contactId) {
		PhoneBookContact pbc = null;
		// Filters on _ID with a bound argument, so at most one aggregate row matches; null comes
		// back when none does or when that contact has no phone number.
		Cursor cursor = getContext().getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.HAS_PHONE_NUMBER },
				ContactsContract.Contacts._ID + " = ?",
				new String[] { String.valueOf(contactId) }, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			pbc = getPhoneBookContact(cursor);
		}

		return pbc;
	}

	public List<PhoneBookContact> readContactsFromPhoneBook(PhoneBookModelListener readModelListener) {
		// Callbacks run on the calling thread in this order: onStartCall once, onProgress for each
		// contact kept, then onFinishCall once; the listener must not be null.
		readModelListener.onStartCall();
		
		List<PhoneBookContact> pbContactList = new ArrayList<PhoneBookContact>();

		Cursor cursorContacts = getContext().getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME,
						ContactsContract.Contacts.HAS_PHONE_NUMBER }, null,
				null, null);
		// count is the total row count, including contacts later skipped for lacking a phone
		// number, and i counts every row visited, so the position jumps past skipped rows: with 10
		// rows where row 2 has no number, the second message shows 3/10.
		int count = cursorContacts.getCount();
		int i = 1;
		while (cursorContacts.moveToNext()) {
			PhoneBookContact pbc = getPhoneBookContact(cursorContacts);
			if (pbc != null) {
				// The message holds the import label, " : ", the position as i/count, a newline,
				// then the display name.
				readModelListener.onProgress(String.format("%s : %d/%d\n%s", Resources.StringResources.SYNCHRO_IMPORT, i, count, pbc.getDisplayName()));
				pbContactList.add(pbc);
			}
			i++;
		}
		cursorContacts.close();
		

		readModelListener.onFinishCall();
		return pbContactList;
	}

	/**
	 * Expects the cursor on a row with the HAS_PHONE_NUMBER, _ID and DISPLAY_NAME columns and does
	 * not move it. Each kept contact costs seven more provider queries: name, company, photo,
	 * address, email, website and phones.
	 */
	private PhoneBookContact getPhoneBookContact(Cursor cursorContacts) {
		PhoneBookContact pbc = null;

		String hasPhoneNumber = cursorContacts.getString(cursorContacts
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
		// The string comparison means any value other than "1" skips the contact;
		// readContactsFromPhoneBook drops the resulting null, while the public single-contact
		// lookups pass it to their callers.
		if (!hasPhoneNumber.equals("1")) // No Phone number available
			return null;

		pbc = new PhoneBookContact();

		pbc.setContactId(cursorContacts.getInt(cursorContacts
				.getColumnIndex(ContactsContract.Contacts._ID)));
		pbc.setDisplayName(cursorContacts
				.getString(cursorContacts
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
		// Starts with an empty list so the phone loop below can append and check for duplicates
		// even when the phone query returns no rows.
		pbc.setPhoneNumbers(new ArrayList<PhoneNumber>());

		// Firstname & lastname & favorite
		String sql = ContactsContract.Data.MIMETYPE + " = ?" + " AND "
				+ ContactsContract.Data.CONTACT_ID + " = ?";

		Cursor cursorNames = getContext().getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				sql,
				new String[] { StructuredName.CONTENT_ITEM_TYPE,
						String.valueOf(pbc.getContactId()) }, null);
		// Only the first structured-name row is used when several exist; the starred flag is read
		// from that same Data row, where 1 means favorite.
		if (cursorNames.moveToNext()) {
			pbc.setFirstname(cursorNames
					.getString(cursorNames
							.getColumnIndex(StructuredName.GIVEN_NAME)));
			pbc.setLastname(cursorNames
					.getString(cursorNames
							.getColumnIndex(StructuredName.FAMILY_NAME)));
			pbc.setFavorite(cursorNames.getInt(cursorNames
					.getColumnIndex(ContactsContract.Data.STARRED)) == 1 ? true
					: false);
		}
		cursorNames.close();

		// Company
		Cursor cursorCompanies = getContext().getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				sql,
				new String[] { Organization.CONTENT_ITEM_TYPE,
						String.valueOf(pbc.getContactId()) }, null);
		// As with the name, only the first organization row is read; a contact without one keeps
		// whatever companyName a new PhoneBookContact starts with.
		if (cursorCompanies.moveToNext()) {
			pbc.setCompanyName(cursorCompanies
					.getString(cursorCompanies
							.getColumnIndex(Organization.COMPANY)));
		}
		cursorCompanies.close();

		// Photo uri to create a Bitmap from
		pbc.setPictureUri(getContactPictureUri(pbc.getContactId()));

		// Address
		pbc.setHasAddress(!getContactAddressList(pbc.getContactId()).isEmpty());
		// Email
		pbc.setHasEmail(!getContactEmailList(pbc.getContactId()).isEmpty());
		// Website
		pbc.setHasWebsite(!getContactWebsiteList(pbc.getContactId()).isEmpty());

		// Phones
		Cursor cursorPhones = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
						+ pbc.getContactId(), null, null);

		// Phone rows come from the Phone view filtered by this contact id; each name is the
		// localized type from getPhoneType, or the row's own label when the type is not one it
		// maps.
		while (cursorPhones.moveToNext()) {
			PhoneNumber phoneNumberInput = new PhoneNumber();

			phoneNumberInput
					.setName(getPhoneType(
							cursorPhones
									.getInt(cursorPhones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)),
							cursorPhones
									.getString(cursorPhones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL))));
			phoneNumberInput
					.setPhone(cursorPhones
							.getString(cursorPhones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

			// Duplicates are found by exact string equality, so the first row for a number wins
			// and keeps its label; "555 1234" and "5551234" both stay because they differ as text.
			boolean alreadyPut = false;
			for (PhoneNumber p : pbc.getPhoneNumbers()) {
				if (p.getPhone().equals(phoneNumberInput.getPhone())) {
					alreadyPut = true;
					break;
				}
			}
			if (!alreadyPut)
				pbc.getPhoneNumbers().add(phoneNumberInput);
		}
		cursorPhones.close();

		return pbc;
	}

	/**
	 * Returns null when the contact is not found or has no photo; otherwise it returns a URI of
	 * the form contacts/<contactId>/photo, which can be opened through the content resolver to
	 * read the image.
	 */
	public Uri getContactPictureUri(int contactId) {
		Uri photoUri = null;
		Cursor cursorContact = getContext().getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.PHOTO_ID },
				ContactsContract.Contacts._ID + " = ?",
				new String[] { String.valueOf(contactId) }, null);

		if (cursorContact.moveToFirst()) {
			long photoId = cursorContact.getLong(cursorContact
					.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
			// Only a non-zero PHOTO_ID yields a URI, and that URI is built from contactId, not
			// from photoId.
			if (photoId != 0) {
				Uri baseContactUri = ContentUris.withAppendedId(
						ContactsContract.Contacts.CONTENT_URI, contactId);
				photoUri = Uri.withAppendedPath(baseContactUri,
						Contacts.Photo.CONTENT_DIRECTORY);
			}
		}
		cursorContact.close();

		return photoUri;
	}

	/**
	 * Returns one LocationEntity per postal-address Data row of the aggregate contact, with only
	 * the formatted address and city filled; unlike the email and website lists, rows are neither
	 * deduplicated nor filtered for blanks.
	 */
	public List<LocationEntity> getContactAddressList(int dbContactId) {
		Cursor cursorAddresses = getContext().getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.CONTACT_ID + "= ? AND "
						+ ContactsContract.Data.MIMETYPE + " = ?",
				new String[] { String.valueOf(dbContactId),
						StructuredPostal.CONTENT_ITEM_TYPE }, null);

		List<LocationEntity> addresses = new ArrayList<LocationEntity>();
		while (cursorAddresses.moveToNext()) {
			LocationEntity address = new LocationEntity();
			address.setFormattedAddress(cursorAddresses
					.getString(cursorAddresses
							.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS)));
			address.setCity(cursorAddresses.getString(cursorAddresses
					.getColumnIndex(StructuredPostal.CITY)));
			addresses.add(address);
		}
		cursorAddresses.close();
		return addresses;
	}

	public List<String> getContactEmailList(int dbContactId) {
		Cursor cursorEmails = getContext().getContentResolver().query(
				ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
				new String[] { String.valueOf(dbContactId) }, null);

		List<String> emails = new ArrayList<String>();
		while (cursorEmails.moveToNext()) {
			String email = cursorEmails
					.getString(cursorEmails
							.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
			if (email != null && !email.trim().equals("")) {
				boolean alreadyPut = false;
				for (String e : emails) {
					if (e.equalsIgnoreCase(email)) {
						alreadyPut = true;
						break;
					}
				}
				if (!alreadyPut)
					emails.add(email);
			}
		}
		cursorEmails.close();
		return emails;
	}

	public List<String> getContactWebsiteList(int dbContactId) {
		Cursor cursorWebsites = getContext().getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				ContactsContract.Data.CONTACT_ID + " = ? AND "
						+ ContactsContract.Data.MIMETYPE + " = ?",
				new String[] { String.valueOf(dbContactId),
						Website.CONTENT_ITEM_TYPE }, null);

		List<String> websites = new ArrayList<String>();
		while (cursorWebsites.moveToNext()) {
			String website = cursorWebsites
					.getString(cursorWebsites
							.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
			// Same filtering as for emails: null or whitespace-only URLs are ignored, and
			// case-insensitive repeats keep the first spelling seen.
			if (website != null && !website.trim().equals("")) {
				boolean alreadyPut = false;
				for (String w : websites) {
					if (w.equalsIgnoreCase(website)) {
						alreadyPut = true;
						break;
					}
				}
				if (!alreadyPut)
					websites.add(website);
			}
		}
		cursorWebsites.close();
		return websites;
	}

	/**
	 * Maps a Phone.TYPE code to a localized label from the app's strings; any code not listed,
	 * such as TYPE_CUSTOM, returns value unchanged, so a custom row labelled "Cabin" yields
	 * "Cabin" and a missing label yields null.
	 */
	public String getPhoneType(int type, String value) {
		String strType = value;
		switch (type) {
		case CommonDataKinds.Phone.TYPE_HOME:
			strType = getContext().getString(R.string.identifier_home);
			break;
		case CommonDataKinds.Phone.TYPE_MOBILE:
			strType = getContext().getString(R.string.identifier_mobile);
			break;
		case CommonDataKinds.Phone.TYPE_WORK:
			strType = getContext().getString(R.string.identifier_work);
			break;
		case CommonDataKinds.Phone.TYPE_FAX_WORK:
			strType = getContext().getString(R.string.identifier_fax_work);
			break;
		case CommonDataKinds.Phone.TYPE_FAX_HOME:
			strType = getContext().getString(R.string.identifier_fax_home);
			break;
		case CommonDataKinds.Phone.TYPE_PAGER:
			strType = getContext().getString(R.string.identifier_pager);
			break;
		case CommonDataKinds.Phone.TYPE_OTHER:
			strType = getContext().getString(R.string.identifier_other);
			break;
		case CommonDataKinds.Phone.TYPE_CALLBACK:
			strType = getContext().getString(R.string.identifier_callback);
			break;
		case CommonDataKinds.Phone.TYPE_CAR:
			strType = getContext().getString(R.string.identifier_car);
			break;
		case CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
			strType = getContext().getString(
					R.string.identifier_company_main);
			break;
		case CommonDataKinds.Phone.TYPE_ISDN:
			strType = getContext().getString(R.string.identifier_isdn);
			break;
		case CommonDataKinds.Phone.TYPE_MAIN:
			strType = getContext().getString(R.string.identifier_main);
			break;
		case CommonDataKinds.Phone.TYPE_OTHER_FAX:
			strType = getContext().getString(R.string.identifier_other_fax);
			break;
		case CommonDataKinds.Phone.TYPE_RADIO:
			strType = getContext().getString(R.string.identifier_radio);
			break;
		case CommonDataKinds.Phone.TYPE_TELEX:
			strType = getContext().getString(R.string.identifier_telex);
			break;
		case CommonDataKinds.Phone.TYPE_TTY_TDD:
			strType = getContext().getString(R.string.identifier_tty_tdd);
			break;
		case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
			strType = getContext().getString(R.string.identifier_work_mobile);
			break;
		case CommonDataKinds.Phone.TYPE_WORK_PAGER:
			strType = getContext().getString(R.string.identifier_work_pager);
			break;
		case CommonDataKinds.Phone.TYPE_ASSISTANT:
			strType = getContext().getString(R.string.identifier_assistant);
			break;
		case CommonDataKinds.Phone.TYPE_MMS:
			strType = getContext().getString(R.string.identifier_mms);
			break;

		}
		return strType;
	}

	// CREATE
	public int insertContact(String displayName) {
		int rawContactId = 0;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// Index of the raw-contact insert within ops, which is 0 here; the name row's back
		// reference uses it so the provider fills RAW_CONTACT_ID with the id created by the first
		// operation of the same batch.
		int rawContactInsertIndex = ops.size();
		// A null account type and account name create a raw contact that is not tied to any sync
		// account.
		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				.build());

		ops.add(ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(
						ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
						rawContactInsertIndex)
				.withValue(
						ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(
						ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
						displayName).build());

		try {
			ContentProviderResult[] results = Util.getAppContext()
					.getContentResolver()
					.applyBatch(ContactsContract.AUTHORITY, ops);
			// results[0] matches the raw-contact insert, so its URI ends in the new raw contact
			// id; that long is narrowed to int, which wraps for ids above Integer.MAX_VALUE.
			rawContactId = (int) ContentUris.parseId(results[0].uri);
		} catch (RemoteException e) {
			// Both checked failures of applyBatch are wrapped in RuntimeException, so callers need
			// not declare them but still see the failure.
			throw new RuntimeException(e);
		} catch (OperationApplicationException e) {
			throw new RuntimeException(e);
		}

		return rawContactId;
	}

	/**
	 * Needs the raw contact id from insertContact, not an aggregate contact id; the number is
	 * stored as TYPE_CUSTOM, so getPhoneType returns the given label for it when the contact is
	 * read back.
	 */
	public void setPhoneInContact(String number, String label,
			int rawContactId) {
		ContentValues phoneValues = new ContentValues();
		phoneValues
				.put(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
						rawContactId);
		phoneValues
				.put(ContactsContract.CommonDataKinds.Phone.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		phoneValues.put(ContactsContract.CommonDataKinds.Phone.LABEL, label);
		phoneValues
				.put(ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM);
		Util.getAppContext()
				.getContentResolver()
				.insert(ContactsContract.Data.CONTENT_URI,
						phoneValues);
	}

	/**
	 * Adds an organization Data row with only the company name and TYPE_OTHER; each call adds
	 * another row, and getPhoneBookContact reads only the first one.
	 */
	public void setCompanyInContact(String company, int rawContactId) {
		ContentValues emailValues = new ContentValues();
		emailValues
				.put(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID,
						rawContactId);
		emailValues
				.put(ContactsContract.CommonDataKinds.Organization.MIMETYPE,
						ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
		emailValues.put(ContactsContract.CommonDataKinds.Organization.COMPANY,
				company);
		emailValues
				.put(ContactsContract.CommonDataKinds.Organization.TYPE,
						ContactsContract.CommonDataKinds.Organization.TYPE_OTHER);
		Util.getAppContext()
				.getContentResolver()
				.insert(ContactsContract.Data.CONTENT_URI,
						emailValues);
	}

	/**
	 * The whole address goes into FORMATTED_ADDRESS with type home; no separate city or street
	 * field is written here.
	 */
	public void setAddressInContact(String address, int rawContactId) {
		ContentValues address2Values = new ContentValues();
		address2Values
				.put(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID,
						rawContactId);
		address2Values
				.put(ContactsContract.CommonDataKinds.StructuredPostal.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
		address2Values
				.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
						address);
		address2Values
				.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
						ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
		Util.getAppContext()
				.getContentResolver()
				.insert(ContactsContract.Data.CONTENT_URI,
						address2Values);
	}

	/**
	 * Stores the address in Email.DATA, the same column getContactEmailList reads back, with type
	 * other.
	 */
	public void setEmailInContact(String email, int rawContactId) {
		ContentValues emailValues = new ContentValues();
		emailValues
				.put(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
						rawContactId);
		emailValues.put(ContactsContract.CommonDataKinds.Email.MIMETYPE,
				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
		emailValues.put(ContactsContract.CommonDataKinds.Email.DATA, email);
		emailValues.put(ContactsContract.CommonDataKinds.Email.TYPE,
				ContactsContract.CommonDataKinds.Email.TYPE_OTHER);
		Util.getAppContext()
				.getContentResolver()
				.insert(ContactsContract.Data.CONTENT_URI,
						emailValues);
	}

	public void setPhotoInContact(Drawable picture,
			int rawContactId) {
		// The drawable must be a BitmapDrawable, or the cast throws ClassCastException; the bitmap
		// is re-encoded as JPEG at quality 100 and stored as the Photo blob of the raw contact.
		Bitmap icon = ((BitmapDrawable) picture).getBitmap();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.JPEG, 100, baos);

		ContentValues cv = new ContentValues();
		cv.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
		cv.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
		cv.put(ContactsContract.CommonDataKinds.Photo.PHOTO,
				baos.toByteArray());
		Util.getAppContext()
				.getContentResolver()
				.insert(ContactsContract.Data.CONTENT_URI, cv);
	}

	// DELETE
	public void deletePhoneFromContact(String number, int contactId)
			throws Exception {
		// Removes only phone Data rows whose number text matches exactly, across every raw contact
		// of the aggregate contactId; a number stored with different spacing is left in place.
		String where = Phone.MIMETYPE + " = ? and " + Phone.CONTACT_ID
				+ " = ? and " + Phone.NUMBER + " = ?";
		String[] params = new String[] { CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				String.valueOf(contactId), number };

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		ops.add(ContentProviderOperation
				.newDelete(ContactsContract.Data.CONTENT_URI)
				.withSelection(where, params).build());
		// A single delete sent as a batch; failures surface as the checked RemoteException or
		// OperationApplicationException, which the method declares as Exception.
		Util.getAppContext()
				.getContentResolver()
				.applyBatch(ContactsContract.AUTHORITY, ops);
	}

	public void deleteContact(int contactId) throws Exception {
		// Deleting every raw contact that belongs to the aggregate id removes the aggregate
		// contact too, along with its Data rows.
		String where = RawContacts.CONTACT_ID + " = ? ";
		String[] params = new String[] { String.valueOf(contactId) };

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		ops.add(ContentProviderOperation
				.newDelete(RawContacts.CONTENT_URI).withSelection(where, params)
				.build());
		Util.getAppContext()
				.getContentResolver()
				.applyBatch(ContactsContract.AUTHORITY, ops);
	}

	// FAVORITE
	public boolean isFavorite(int contactId) {
		// Reads STARRED through the contact's structured-name Data row, as getPhoneBookContact
		// does; a contact with no such row reports false.
		boolean isFavorite = false;
		String sql = ContactsContract.Data.MIMETYPE + " = ?" + " AND "
				+ ContactsContract.Data.CONTACT_ID + " = ?";
		Cursor cursorNames = getContext().getContentResolver().query(
				ContactsContract.Data.CONTENT_URI,
				null,
				sql,
				new String[] { StructuredName.CONTENT_ITEM_TYPE,
						String.valueOf(contactId) }, null);
		if (cursorNames.moveToNext()) {
			isFavorite = cursorNames.getInt(cursorNames
					.getColumnIndex(Contacts.STARRED)) == 1 ? true : false;
		}
		cursorNames.close();
		return isFavorite;
	}

	/**
	 * Writes STARRED as 1 or 0 on the aggregate Contacts row chosen by _ID; the update count is
	 * ignored, so an unknown id changes nothing and reports no error.
	 */
	public void updateFavorite(int contactId, boolean newFavorite) {
		ContentValues updateValues = new ContentValues();
		// set favorite field
		updateValues.put(ContactsContract.Contacts.STARRED,
				newFavorite ? 1
						: 0);
		// set where statement
		String where = Contacts._ID + " = ?";
		String[] params = new String[] { String.valueOf(contactId) };
		// update contact
		Util.getAppContext()
				.getContentResolver()
				.update(ContactsContract.Contacts.CONTENT_URI,
						updateValues, where, params);
	}

}
