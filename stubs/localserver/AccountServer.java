// Stand-in for the publisher's account store (part of its server, not rebuilt): the accounts that
// the server stand-in's routes register, log in, bind and check. Kept in memory for the process.
package localserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountServer {
    /** One account: a guest (a device's or a platform's) until it gets a name and a password. */
    public static final class Account {
        public final String userId;
        /** How it was made: "device" (quick login), a platform code, or "account". */
        public String platform;
        /** The device id or the platform's user id behind a guest account. */
        public String platformId;
        public String name, password, email;
        /** The session sign of the last login. */
        public String sign;

        Account(String userId) {
            this.userId = userId;
        }

        public boolean isGuest() {
            return password == null;
        }
    }

    private static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(100001);
    private static final SecureRandom random = new SecureRandom();

    private AccountServer() {
    }

    public static Account create(String platform, String platformId) {
        Account a = new Account(String.valueOf(nextId.getAndIncrement()));
        a.platform = platform;
        a.platformId = platformId;
        accounts.put(a.userId, a);
        return a;
    }

    public static Account byId(String userId) {
        return userId == null ? null : accounts.get(userId);
    }

    /** The account behind a device or platform id, or null. */
    public static Account byPlatform(String platform, String platformId) {
        for (Account a : accounts.values()) {
            if (platform.equals(a.platform) && platformId != null && platformId.equals(a.platformId)) return a;
        }
        return null;
    }

    public static Account byName(String name) {
        for (Account a : accounts.values()) {
            if (name != null && name.equalsIgnoreCase(a.name)) return a;
        }
        return null;
    }

    public static List<Account> all() {
        return new ArrayList<>(accounts.values());
    }

    /** Starts a session: a new sign for the account. */
    public static String login(Account a) {
        a.sign = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        return a.sign;
    }

    /** Whether the sign is the account's current session. */
    public static boolean signed(String userId, String sign) {
        Account a = byId(userId);
        return a != null && a.sign != null && a.sign.equals(sign);
    }

    public static void reset() {
        accounts.clear();
    }
}
