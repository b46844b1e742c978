// Stand-in for Google+ through Play services (com.google.android.gms.plus.Plus). The person is the
// account the client signed in: its id is worked out from the account name, its display name is
// the name's local part.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("plus.login");
    public static final PeopleApiImpl PeopleApi = new PeopleApiImpl();
    public static final AccountApiImpl AccountApi = new AccountApiImpl();

    public static final class PeopleApiImpl {
        /** The signed-in person, or null when the client is not connected. */
        public Person getCurrentPerson(GoogleApiClient client) {
            String account = client.getSignedInAccount();
            if (account == null) {
                return null;
            }
            try {
                byte[] h = MessageDigest.getInstance("SHA-256").digest(("plus:" + account).getBytes(StandardCharsets.UTF_8));
                String id = "1" + new BigInteger(1, h).toString(10).substring(0, 20);
                int at = account.indexOf('@');
                return new Person(id, at < 0 ? account : account.substring(0, at));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class AccountApiImpl {
        public String getAccountName(GoogleApiClient client) {
            return client.getSignedInAccount();
        }
    }
}
