// Stand-in for the Tada game server's logic: accounts, tokens, progress and texts, answering each endpoint from this state.
package tadaserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Game {
    static final int ATTEMPTS = 3;
    static final int POINTS_PER_ANSWER = 10;
    static final int AD_BONUS = 3;
    static final int WEEKLY_QUALIFY_POINTS = 100;
    /** Answers a player may submit in one week; then the week's award flag is "0" (can't play). */
    static final int WEEKLY_PLAY_LIMIT = 30;
    /** A video ad is due after every third completed country. */
    static final int AD_EVERY = 3;

    static final int OK = 100, SOCIAL_UNKNOWN = 101, REFUSED = 102, SOCIAL_REGISTERED = 200, BAD_TOKEN = 301;

    /** The endpoints that take user_id and the account's security_token. */
    private static final Set<String> SIGNED_IN_ENDPOINTS = new HashSet<>(Arrays.asList("changePassword", "getProfile",
            "editProfile", "uploadUserProfileImage", "homePageData", "getQuestion", "tryAgain", "submitQuestion",
            "clearAllData", "getMyAchivments", "getWeeklyAward", "getNotification", "deleteNotification",
            "changeNotificationSetting", "getAdsList", "watchAds", "helpSupport", "aboutData", "termsData", "faqData"));

    /** One answer: error_code, message and data (null on errors). */
    static final class Reply {
        final int code;
        final String message;
        final Object data;

        Reply(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    static final class Progress {
        String status = "0"; // 0 locked, 1 open, 2 completed, 3 blocked
        int attempts = ATTEMPTS;
        int correct;
        int points;
    }

    static final class Account {
        String id, token = "", email = "", password = "", uid = "", name = "", mobile = "", countryCode = "";
        String dob = "", gender = "", address1 = "", address2 = "", image = "", status = "1", notify = "1", referralCode;
        int points, weekPoints, weekPlays;
        long week;
        boolean weekReset, adDue;
        Progress[] progress;
        final List<Map<String, Object>> notices = new ArrayList<>();
    }

    private final String webBase;
    private final long weekMillis;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String[]> supportMessages = new ArrayList<>();
    private int nextUser = 1, nextNotice = 1, nextUpload = 1;

    /** webBase is this server's root, "http://127.0.0.1:port/"; uploads and the ad are served under it. */
    Game(String webBase, long weekMillis) {
        this.webBase = webBase;
        this.weekMillis = weekMillis;
    }

    synchronized Reply handle(String endpoint, TadaServer.Request r) {
        switch (endpoint) {
            case "register": return register(r);
            case "login": return login(r);
            case "socialLogin": return socialLogin(r);
            case "forgotPassword": return forgotPassword(r);
            default: break;
        }
        if (!SIGNED_IN_ENDPOINTS.contains(endpoint)) return null;
        Account a = accounts.get(r.field("user_id"));
        if (a == null || a.token.isEmpty() || !a.token.equals(r.header("security_token"))) {
            return fail(BAD_TOKEN, "Your session has expired. Please log in again.");
        }
        rollWeek(a);
        switch (endpoint) {
            case "changePassword": return changePassword(a, r);
            case "getProfile": return ok("Profile", profile(a));
            case "editProfile": return editProfile(a, r);
            case "uploadUserProfileImage": return uploadImage(a, r);
            case "homePageData": return homePage(a);
            case "getQuestion": return getQuestion(a, r, false);
            case "tryAgain": return getQuestion(a, r, true);
            case "submitQuestion": return submit(a, r);
            case "clearAllData": return clear(a);
            case "getMyAchivments": return achievements(a);
            case "getWeeklyAward": return ok("Weekly award", obj("left_point_score", Math.max(0, WEEKLY_QUALIFY_POINTS - a.weekPoints),
                    "total_point_score", a.weekPoints, "qualify_points", WEEKLY_QUALIFY_POINTS));
            case "getNotification": return ok("Notifications", new ArrayList<>(a.notices));
            case "deleteNotification": return deleteNotification(a, r.field("notification_id"));
            case "changeNotificationSetting": return notificationSetting(a, r.field("is_notification"));
            case "getAdsList": return ok("Ad", obj("ad_id", "1", "ad_type", "video", "link", webBase + "media/ad.mp4",
                    "popup_msg", "Watch the whole video to earn " + AD_BONUS + " bonus points!", "banner", ""));
            case "watchAds": return watchAds(a, r.field("status"));
            case "helpSupport": return helpSupport(a, r);
            case "aboutData": return ok("About us", obj("id", "1", "type", "about", "text", Seed.ABOUT));
            case "termsData": return ok("Terms and conditions", obj("id", "2", "type", "terms", "text", Seed.TERMS));
            case "faqData": return faq();
            default: return null;
        }
    }

    /** The bytes of an uploaded picture by its file name, or null. */
    synchronized byte[] upload(String name) {
        return uploads.get(name);
    }

    // ---- accounts ----

    private Reply register(TadaServer.Request r) {
        String type = r.field("login_type"), email = r.field("email").trim(), uid = r.field("uid");
        boolean social = type.equals("2") || type.equals("3");
        if (social && uid.isEmpty()) return fail(REFUSED, "The sign-in did not give an account id");
        if (!social && (email.isEmpty() || r.field("password").isEmpty())) return fail(REFUSED, "Email and password are required");
        if (r.field("name").trim().isEmpty()) return fail(REFUSED, "Name is required");
        if (!email.isEmpty() && byEmail(email) != null) return fail(REFUSED, "This email is already registered");
        if (social && byUid(uid) != null) return fail(REFUSED, "This account is already registered, please log in");

        Account a = new Account();
        a.id = String.valueOf(nextUser++);
        a.email = email;
        a.password = r.field("password");
        a.uid = social ? uid : "";
        a.name = r.field("name").trim();
        a.mobile = r.field("mobile");
        a.countryCode = r.field("country_code");
        a.dob = r.field("dob");
        a.gender = r.field("gender");
        a.status = r.field("status").isEmpty() ? "1" : r.field("status");
        a.referralCode = "TADA" + a.id;
        a.week = currentWeek();
        a.progress = freshProgress();
        a.token = newToken();
        accounts.put(a.id, a);
        notify(a, "Welcome to Tada, " + a.name + "! Pick " + Seed.COUNTRIES.get(0).name + " on the map to start.");
        referral(a, r.field("refered_code"), r.field("country_id"));
        return social ? new Reply(SOCIAL_REGISTERED, "Registered with your " + (type.equals("2") ? "Google" : "Facebook") + " account", login(a))
                : ok("Registered. A verification link was sent to your email.", login(a));
    }

    /** A friend joined with a's referral link: the referrer's blocked country in the link opens again. */
    private void referral(Account joined, String code, String countryId) {
        for (Account ref : accounts.values()) {
            if (ref == joined || !ref.referralCode.equalsIgnoreCase(code)) continue;
            int c = countryIndex(countryId);
            if (c >= 0 && ref.progress[c].status.equals("3")) {
                ref.progress[c].status = "1";
                ref.progress[c].attempts = ATTEMPTS;
                notify(ref, joined.name + " joined Tada with your link: " + Seed.COUNTRIES.get(c).name + " is open again.");
            } else {
                notify(ref, joined.name + " joined Tada with your referral code.");
            }
        }
    }

    private Reply login(TadaServer.Request r) {
        Account a = byEmail(r.field("email").trim());
        if (a == null || a.password.isEmpty() || !a.password.equals(r.field("password"))) {
            return fail(REFUSED, "Invalid email or password");
        }
        a.token = newToken();
        return ok("Logged in", login(a));
    }

    private Reply socialLogin(TadaServer.Request r) {
        String uid = r.field("uid");
        if (uid.isEmpty()) return fail(REFUSED, "The sign-in did not give an account id");
        Account a = byUid(uid);
        if (a == null) return fail(SOCIAL_UNKNOWN, "No account yet for this sign-in, please sign up");
        a.token = newToken();
        return ok("Logged in", login(a));
    }

    private Reply forgotPassword(TadaServer.Request r) {
        String email = r.field("email").trim();
        if (email.isEmpty()) return fail(REFUSED, "Please enter your email");
        if (byEmail(email) == null) return fail(REFUSED, "No account is registered with this email");
        return ok("A reset link was sent to your mail", obj());
    }

    private Reply changePassword(Account a, TadaServer.Request r) {
        if (!a.password.equals(r.field("old_password"))) return fail(REFUSED, "Your old password is wrong");
        if (r.field("password").isEmpty()) return fail(REFUSED, "Please enter a new password");
        a.password = r.field("password");
        return ok("Your password was changed", obj());
    }

    private Reply editProfile(Account a, TadaServer.Request r) {
        if (r.field("name").trim().isEmpty()) return fail(REFUSED, "Name is required");
        a.name = r.field("name").trim();
        a.countryCode = r.field("country_code");
        a.mobile = r.field("mobile");
        a.dob = r.field("dob");
        a.gender = r.field("gender");
        a.address1 = r.field("address1");
        a.address2 = r.field("address2");
        return ok("Profile updated", profile(a));
    }

    private Reply uploadImage(Account a, TadaServer.Request r) {
        if (r.file == null || r.file.length == 0) return fail(REFUSED, "No image received");
        String name = "user" + a.id + "-" + (nextUpload++) + ".jpg";
        uploads.put(name, r.file);
        a.image = webBase + "uploads/" + name;
        return ok("Profile picture updated", a.image);
    }

    private Map<String, Object> login(Account a) {
        return obj("user_id", a.id, "security_token", a.token, "email", a.email, "mobile", a.mobile, "name", a.name,
                "image", a.image, "points", a.points, "level", level(a), "status", a.status);
    }

    private Map<String, Object> profile(Account a) {
        return obj("user_id", a.id, "email", a.email, "mobile", a.mobile, "name", a.name, "image", a.image,
                "points", a.points, "level", level(a), "status", a.status, "gender", a.gender,
                "country_code", a.countryCode, "dob", a.dob, "address1", a.address1, "address2", a.address2);
    }

    // ---- game ----

    private Reply homePage(Account a) {
        List<Map<String, Object>> countries = new ArrayList<>();
        int available = 0, blocked = 0;
        for (int i = 0; i < Seed.COUNTRIES.size(); i++) {
            Seed.Country c = Seed.COUNTRIES.get(i);
            Progress p = a.progress[i];
            if (p.status.equals("1")) available++;
            if (p.status.equals("3")) blocked++;
            int opened = 0, answered = 0;
            for (Account other : accounts.values()) {
                if (!other.progress[i].status.equals("0")) opened++;
                if (other.progress[i].status.equals("2")) answered++;
            }
            countries.add(obj("country_id", c.id, "country_name", c.name, "latitude", c.latitude, "longitude", c.longitude,
                    "order_no", i + 1, "status", p.status, "rating", p.correct, "remaining_attempt", p.attempts,
                    "remaining_question", c.questions.length - p.correct, "people_answer", answered, "people_opened", opened));
        }
        // "2": the previous week ended and its progress was reset (told once); "0": this week's plays are used up.
        String award = a.weekReset ? "2" : a.weekPlays >= WEEKLY_PLAY_LIMIT ? "0" : "1";
        a.weekReset = false;
        Map<String, Object> info = obj("points", a.points, "totalAvailable", available, "weeklyAwardId", currentWeek(),
                "totalBlock", blocked, "referedCode", a.referralCode, "weeklyAward", award);
        return ok("Home", obj("userInfo", info, "homePageData", countries));
    }

    /** getQuestion, or tryAgain which first reopens a blocked country with fresh attempts. */
    private Reply getQuestion(Account a, TadaServer.Request r, boolean tryAgain) {
        int c = countryIndex(r.field("country_id"));
        if (c < 0) return fail(REFUSED, "Unknown country");
        if (a.weekPlays >= WEEKLY_PLAY_LIMIT) return fail(REFUSED, "You have used this week's plays. Come back next week!");
        Progress p = a.progress[c];
        if (tryAgain && p.status.equals("3")) {
            p.status = "1";
            p.attempts = ATTEMPTS;
        }
        Reply refused = notPlayable(p);
        if (refused != null) return refused;
        return ok("Question", question(a, c));
    }

    private Reply submit(Account a, TadaServer.Request r) {
        int c = countryIndex(r.field("country_id"));
        if (c < 0) return fail(REFUSED, "Unknown country");
        if (a.weekPlays >= WEEKLY_PLAY_LIMIT) return fail(REFUSED, "You have used this week's plays. Come back next week!");
        Progress p = a.progress[c];
        Reply refused = notPlayable(p);
        if (refused != null) return refused;
        Seed.Country country = Seed.COUNTRIES.get(c);
        Seed.Question q = country.questions[p.correct];
        if (!q.id.equals(r.field("question_id"))) return fail(REFUSED, "This is not the current question");
        String answer = r.field("answer");
        if (!answer.matches("option_[1-4]")) return fail(REFUSED, "Please choose an answer");

        a.weekPlays++;
        int levelBefore = level(a);
        boolean right = answer.equals("option_" + q.answer);
        boolean completed = false;
        if (right) {
            p.correct++;
            p.points += POINTS_PER_ANSWER;
            a.points += POINTS_PER_ANSWER;
            a.weekPoints += POINTS_PER_ANSWER;
            if (p.correct == country.questions.length) {
                completed = true;
                p.status = "2";
                openNext(a, c);
                notify(a, "You cleared " + country.name + " and earned " + p.points + " points!");
                if (completedCount(a) % AD_EVERY == 0) a.adDue = true;
            }
        } else {
            p.attempts--;
            if (p.attempts == 0) p.status = "3";
        }
        int remaining = country.questions.length - p.correct;
        Map<String, Object> next = p.status.equals("1") ? question(a, c) : obj("id", "", "remaining_attempt", p.attempts,
                "remaining_question", remaining, "is_watch_video", a.adDue ? "1" : "0", "country_id", country.id, "status", p.status);
        String message = right ? (completed ? "You cleared " + country.name + "!" : "Right answer!")
                : p.attempts == 0 ? "Wrong answer. " + country.name + " is blocked." : "Wrong answer. Please retry!";
        return ok(message, obj("status", p.status, "result", right ? "1" : "0", "level", level(a),
                "is_level_up", completed && level(a) > levelBefore ? "1" : "0", "points", p.points,
                "remaining_attempt", p.attempts, "stay_question", Math.min(p.correct + 1, country.questions.length),
                "remaining_question", remaining, "is_watch_video", a.adDue ? "1" : "0", "getQuestion", next));
    }

    private static Reply notPlayable(Progress p) {
        switch (p.status) {
            case "0": return fail(REFUSED, "This country is still locked");
            case "2": return fail(REFUSED, "You already cleared this country");
            case "3": return fail(REFUSED, "This country is blocked. Invite a friend to open it again.");
            default: return null;
        }
    }

    private Map<String, Object> question(Account a, int c) {
        Seed.Country country = Seed.COUNTRIES.get(c);
        Progress p = a.progress[c];
        Seed.Question q = country.questions[p.correct];
        return obj("id", q.id, "remaining_attempt", p.attempts, "remaining_question", country.questions.length - p.correct,
                "is_watch_video", a.adDue ? "1" : "0", "question", q.text, "option_1", q.options[0], "option_2", q.options[1],
                "option_3", q.options[2], "option_4", q.options[3], "type", "text", "country_id", country.id,
                "level_id", level(a), "status", p.status);
    }

    /** Opens the locked countries that c borders. */
    private static void openNext(Account a, int c) {
        for (int i = 0; i < a.progress.length; i++) {
            if (Seed.COUNTRIES.get(c).neighbours.contains(Seed.COUNTRIES.get(i).id) && a.progress[i].status.equals("0")) {
                a.progress[i].status = "1";
            }
        }
    }

    private Reply clear(Account a) {
        a.progress = freshProgress();
        a.adDue = false;
        return ok("Your progress was cleared. Good luck!", obj());
    }

    private Reply achievements(Account a) {
        int opened = 0, answered = 0;
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < a.progress.length; i++) {
            Progress p = a.progress[i];
            if (!p.status.equals("0")) opened++;
            if (p.status.equals("2")) {
                answered++;
                Seed.Country c = Seed.COUNTRIES.get(i);
                list.add(obj("id", list.size() + 1, "user_id", a.id, "country_id", c.id, "country_name", c.name,
                        "description", "Cleared " + c.name, "points", p.points));
            }
        }
        return ok("Achievements", obj("total_points", a.points, "level", level(a), "openedCountry", opened,
                "answeredCountry", answered, "leftAnsweredCountry", opened - answered, "star", Math.min(5, answered),
                "achivments", list));
    }

    private Reply watchAds(Account a, String status) {
        if (!status.equals("0") && !status.equals("1")) return fail(REFUSED, "Unknown ad status");
        a.adDue = false;
        if (status.equals("0")) return ok("No bonus points this time", obj());
        a.points += AD_BONUS;
        a.weekPoints += AD_BONUS;
        return ok("You earned " + AD_BONUS + " bonus points!", obj("points", a.points));
    }

    /** A new week resets the progress and the week's points and plays; homePageData then says "2" once. */
    private void rollWeek(Account a) {
        long week = currentWeek();
        if (a.week == week) return;
        a.week = week;
        a.progress = freshProgress();
        a.weekPoints = 0;
        a.weekPlays = 0;
        a.adDue = false;
        a.weekReset = true;
    }

    // ---- notifications, support, texts ----

    private Reply deleteNotification(Account a, String id) {
        if (id.isEmpty()) {
            a.notices.clear();
            return ok("All notifications deleted", obj());
        }
        boolean removed = a.notices.removeIf(n -> id.equals(n.get("id")));
        return removed ? ok("Notification deleted", obj()) : fail(REFUSED, "No such notification");
    }

    private Reply notificationSetting(Account a, String value) {
        if (value.isEmpty()) return fail(REFUSED, "Missing is_notification");
        a.notify = value;
        return ok(value.equals("1") ? "Notifications turned on" : "Notifications turned off", obj("is_notification", value));
    }

    private Reply helpSupport(Account a, TadaServer.Request r) {
        String text = r.field("description").trim();
        if (text.isEmpty()) return fail(REFUSED, "Please describe your problem");
        supportMessages.add(new String[] {a.id, r.field("email"), text});
        return ok("Thank you! We received your message and will answer soon.", obj("ticket_id", supportMessages.size()));
    }

    private static Reply faq() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] qa : Seed.FAQ) list.add(obj("question", qa[0], "answer", qa[1]));
        return ok("FAQ", list);
    }

    private void notify(Account a, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        a.notices.add(0, obj("id", nextNotice++, "user_id", a.id, "message", message, "date_time", time));
    }

    // ---- helpers ----

    private long currentWeek() {
        return System.currentTimeMillis() / weekMillis;
    }

    private static int level(Account a) {
        return 1 + completedCount(a) / 2; // a level is two cleared countries
    }

    private static int completedCount(Account a) {
        int n = 0;
        for (Progress p : a.progress) if (p.status.equals("2")) n++;
        return n;
    }

    private static Progress[] freshProgress() {
        Progress[] all = new Progress[Seed.COUNTRIES.size()];
        for (int i = 0; i < all.length; i++) all[i] = new Progress();
        all[0].status = "1";
        return all;
    }

    private static int countryIndex(String id) {
        for (int i = 0; i < Seed.COUNTRIES.size(); i++) if (Seed.COUNTRIES.get(i).id.equals(id)) return i;
        return -1;
    }

    private Account byEmail(String email) {
        if (email.isEmpty()) return null;
        for (Account a : accounts.values()) if (a.email.equalsIgnoreCase(email)) return a;
        return null;
    }

    private Account byUid(String uid) {
        for (Account a : accounts.values()) if (a.uid.equals(uid)) return a;
        return null;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) s.append(String.format("%02x", b));
        return s.toString();
    }

    private static Reply ok(String message, Object data) {
        return new Reply(OK, message, data);
    }

    private static Reply fail(int code, String message) {
        return new Reply(code, message, null);
    }

    /** A JSON object from name/value pairs; numbers become strings, as the app's pojos declare String. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            m.put((String) kv[i], v instanceof Number ? v.toString() : v);
        }
        return m;
    }
}
