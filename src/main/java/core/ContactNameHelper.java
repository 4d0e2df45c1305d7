package core;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The phone owner's name when the contacts profile has none: the first account on the device.
 */
public final class ContactNameHelper {

    // null when the device holds no account.
    public static String getOwnerName(Context context) {
        Account[] accounts = AccountManager.get(context).getAccounts();
        return accounts.length > 0 ? accounts[0].name : null;
    }
}
