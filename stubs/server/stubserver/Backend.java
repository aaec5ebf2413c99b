// Stand-in for the app's back end (its /api/... calls), not the real server: users, sessions, OTPs, carts and
// orders live in memory, seeded from the plain files in the data dir; SMS and mail are only printed.
package stubserver;

import java.io.IOException;
import java.math.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.*;
import java.util.stream.*;
import stubserver.StubServer.Answer;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.*;
import static stubserver.StubServer.*;

final class Backend {
  static final class User { String id, name, email, pw, status, otp, key; int tries; boolean mayChange; Map<String, String> f = new HashMap<>(); }
  static final class Cart { String id; User owner; List<Req> reqs = List.of(); boolean paid; String paidAt; long touched, paidSeq; }
  static final class Req { String industry, country, state = "", city = "", recId; List<String[]> roles = new ArrayList<>(); BigDecimal[] exp, sal; BigDecimal price; int qty; }
  record Order(Cart cart, Map<String, String> outcome) {}
  static final class Bad extends RuntimeException { static final long serialVersionUID = 1; Bad(String m) { super(m, null, false, false); } }

  static final SecureRandom RND = new SecureRandom();
  static final String STATES_OF = "India"; // the only country with a state list
  static final List<String> SESSION = List.of("getPrepaidContent", "addSession", "addRecruitment", "paymentCart", "PaymentReport", "userInfo", "saveCartInfoResponse");
  static final List<User> users = new ArrayList<>();
  static final Map<String, User> sessions = new HashMap<>();
  static final Set<String> smsOtps = new HashSet<>();
  static final Map<String, Cart> carts = new LinkedHashMap<>();
  static final Map<String, Order> orders = new HashMap<>();
  static List<String[]> countries, resumes;
  static Map<String, List<String>> states, areas;
  static List<String> stateNames, areaNames, industries;
  static Properties rates, terms;
  static long tick, nextCart = 1000, nextRec = 5000;

  static synchronized void init(Path dir) {
    if (rates != null) return;
    synchronized (LOCK) {
      users.clear();
      for (String[] r : csv(dir.resolve("users.csv"))) { // id,username,email,password,status, then the profile columns
        User u = new User();
        u.id = r[0]; u.name = r[1]; u.email = r[2]; u.pw = r[3]; u.status = r[4];
        String[] cols = {"firstname", "lastname", "company_name", "designation", "address", "zip_code", "country", "state", "city", "country_code", "mobile_no"};
        for (int i = 0; i < cols.length; i++) u.f.put(cols[i], r[i + 5]);
        users.add(u);
      }
      countries = csv(dir.resolve("countries.csv"));
      states = lists(dir.resolve("india_states.txt")); stateNames = new ArrayList<>(states.keySet());
      areas = lists(dir.resolve("functional_areas.txt")); areaNames = new ArrayList<>(areas.keySet());
      industries = lines(dir.resolve("industries.txt"));
      resumes = csv(dir.resolve("resumes.csv"));
      terms = props(dir.resolve("terms.properties"));
      rates = props(dir.resolve("rates.properties"));
    }
  }

  static Answer route(String path, Map<String, String> p, List<String> sids) {
    try {
      switch (path) {
        case "/api/default/login": return login(p);
        case "/api/default/recovery": return recovery(p);
        case "/api/default/ChangePasswordForm": {
          User u = user(x -> x.id.equals(v(p, "user_id")) && x.mayChange, "Please verify the OTP first.");
          if (p.getOrDefault("password", "").isEmpty()) throw new Bad("Password must not be empty.");
          u.pw = p.get("password"); u.mayChange = false;
          sessions.values().removeIf(x -> x == u);
          return ok("message", "Your password has been changed.");
        }
        case "/api/default/sendOTP": {
          if (!v(p, "number").matches("[0-9]{4,15}")) throw new Bad("Mobile number is not valid.");
          String otp = otp();
          while (!smsOtps.add(otp)) otp = otp();
          say("[sms] to +" + v(p, "code") + " " + v(p, "number") + ": " + otp + p.getOrDefault("message", ""));
          return ok();
        }
        case "/api/default/checkOTP": if (smsOtps.remove(v(p, "text_otp"))) return ok(); throw new Bad("Invalid OTP.");
        case "/api/default/registration": return register(p);
        case "/api/default/activate": {
          User u = user(x -> x.key != null && x.key.equals(v(p, "key")), null);
          if (u == null) return new Answer(404, HTML, "<html><body>This activation link is not valid.</body></html>", null, null);
          u.key = null;
          if (u.status.equals("inactive")) u.status = "active";
          return new Answer(200, HTML, "<html><body>Your account is active now. You can log in.</body></html>", null, null);
        }
        case "/api/default/country": return list(IntStream.range(0, countries.size()).mapToObj(i -> obj("id", "" + (i + 1), "country_name", countries.get(i)[0])));
        case "/api/default/getState": {
          String[] c = at(countries, v(p, "country_id"), "No states found.");
          if (!c[0].equals(STATES_OF)) throw new Bad("No states found.");
          return list(Stream.concat(stateNames.stream().map(s -> obj("state_name", s)), Stream.of(obj("country_code", c[1]))));
        }
        case "/api/default/getCity": {
          List<String> cs = states.get(at(stateNames, v(p, "state_id"), "No cities found."));
          if (cs.isEmpty()) throw new Bad("No cities found.");
          return list(cs.stream().map(s -> obj("city_name", s)));
        }
        case "/api/request/getIndustry": return list(industries.stream().map(s -> obj("industry_name", s)));
        case "/api/request/getFunctionalArea": return list(areaNames.stream().map(s -> obj("functional_area_name", s)));
        case "/api/request/getFunctionalRole": return list(roles(v(p, "functional_area_id"), "No roles found.").stream().map(r -> obj("role_name", r[1])));
        case "/api/default/getTermOfService": {
          String[] k = {"process", "payments", "refunds"};
          return json("[" + obj("status", "success", k[0], t(k[0]), k[1], t(k[1]), k[2], t(k[2])) + "," + obj(k[0], t(k[0] + 2), k[1], t(k[1] + 2), k[2], t(k[2] + 2)) + "]");
        }
        case "/api/default/logout": sids.forEach(sessions::remove); return json(obj("message", "You are successfully logout."));
        default:
      }
      String n = path.substring(path.lastIndexOf('/') + 1);
      if (!path.equals("/api/request/" + n) || !SESSION.contains(n)) return new Answer(404, JSON, obj("status", "error", "message", "Not found."), null, null);
      User u = sids.stream().map(sessions::get).filter(x -> x != null && x.status.equals("active")).findFirst().orElseThrow(() -> new Bad("Session expired."));
      switch (n) {
        case "addSession": {
          Cart c = new Cart();
          c.id = "" + ++nextCart; c.owner = u;
          carts.put(c.id, c);
          return ok("session_id", c.id);
        }
        case "addRecruitment": return addRecruitment(u, p);
        case "paymentCart": return paymentCart(u);
        case "userInfo": return userInfo(u, p);
        case "saveCartInfoResponse": return saveCartInfo(u, p);
        case "PaymentReport": {
          List<String> out = new ArrayList<>();
          for (Cart c : paid(u)) for (Req r : c.reqs)
            out.add(q("" + out.size()) + ":" + q(obj("industry_name", r.industry, "amount_paid", money(r.price), "payment_date", c.paidAt)));
          return json("{" + String.join(",", out) + "}");
        }
        default: { // getPrepaidContent
          List<String> out = new ArrayList<>();
          for (Cart c : paid(u)) for (Req r : c.reqs)
            out.add(out.size() + 1 + ". " + r.industry + " - " + r.roles.stream().map(a -> a[1]).distinct().collect(joining(", ")) + " ("
                + Stream.of(r.city, r.state, r.country).filter(s -> !s.isEmpty()).collect(joining(", ")) + "): " + r.qty + " resume(s), paid on " + c.paidAt);
          return ok("database_content", out.isEmpty() ? "You have not bought any resume database yet." : "Your prepaid resume database:\n" + String.join("\n", out));
        }
      }
    } catch (Bad e) {
      return json(obj("status", "error", "message", e.getMessage()));
    }
  }

  static Answer login(Map<String, String> p) {
    String name = v(p, "username");
    User u = find(name);
    if (u == null || !p.getOrDefault("user_type", "employer").equals("employer")) throw new Bad(name.contains("@") ? "Email is incorrect." : "Username is incorrect.");
    if (!u.pw.equals(p.getOrDefault("password", ""))) throw new Bad("Username and Password is incorrect.");
    if (!u.status.equals("active")) throw new Bad(u.status.equals("blocked") ? "You account is blocked." : "You account is not activated.");
    String sid = hex();
    sessions.put(sid, u);
    return new Answer(200, JSON, obj("status", "success", "message", "Login successful."), "Set-Cookie", "SID=" + sid + "; Domain=.example; Path=/");
  }

  static Answer recovery(Map<String, String> p) {
    if (p.containsKey("otp_number")) {
      User u = user(x -> x.id.equals(v(p, "user_id")) && x.otp != null, "Invalid OTP.");
      if (!u.otp.equals(v(p, "otp_number"))) { if (++u.tries >= 5) u.otp = null; throw new Bad("Invalid OTP."); }
      u.otp = null; u.mayChange = true;
      return ok();
    }
    User u = user(x -> x.email.equalsIgnoreCase(v(p, "email")), null);
    if (u == null) return json(obj("status", "error", "user_id", ""));
    u.otp = otp(); u.tries = 0; u.mayChange = false;
    say("[mail] to " + u.email + ": " + u.otp + " is your OTP to reset your password");
    return ok("user_id", u.id);
  }

  static Answer register(Map<String, String> p) {
    String email = v(p, "email"), name = v(p, "username");
    if (users.stream().anyMatch(x -> x.email.equalsIgnoreCase(email))) throw new Bad("Email already exists.");
    if (users.stream().anyMatch(x -> x.name.equalsIgnoreCase(name))) throw new Bad("Username already exists.");
    for (String k : "firstname lastname username email password country address pincode company_name designation company_profile country_code mobile_no".split(" "))
      if (v(p, k).isEmpty()) throw new Bad("Please fill in the " + k.replace('_', ' ') + ".");
    if (!p.get("password").equals(p.getOrDefault("verifyPassword", ""))) throw new Bad("Passwords do not match.");
    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || name.contains("@")) throw new Bad("Email or username is not valid.");
    if (!v(p, "user_type").equals("employer")) throw new Bad("Only employers can register here.");
    User u = new User();
    u.f.put("country", at(countries, v(p, "country"), "Please select a country.")[0]);
    u.f.put("state", ""); u.f.put("city", v(p, "other_city"));
    if (u.f.get("country").equals(STATES_OF)) {
      List<String> cs = states.get(u.f.compute("state", (k, x) -> at(stateNames, v(p, "state"), "Please select a state.")));
      if (pos(v(p, "city"), cs.size()) >= 0) u.f.put("city", cs.get(pos(v(p, "city"), cs.size())));
    }
    if (u.f.get("city").isEmpty()) throw new Bad("Please select or enter a city.");
    for (String k : "firstname lastname company_name designation company_profile address country_code mobile_no land_line_code land_line_no".split(" ")) u.f.put(k, v(p, k));
    u.f.put("zip_code", v(p, "pincode"));
    u.id = "" + (users.stream().mapToInt(x -> Integer.parseInt(x.id)).max().orElse(0) + 1);
    u.name = name; u.email = email; u.pw = p.get("password"); u.status = "inactive"; u.key = hex();
    users.add(u);
    say("[mail] to " + email + ": activate your account: http://app-server.example/api/default/activate?key=" + u.key);
    return ok("message", "Thank you for your registration. For Activation kindly Check your mail and click on the link.");
  }

  static void setStatus(String who, String status) {
    if (!Set.of("active", "inactive", "blocked").contains(status)) throw new IllegalArgumentException("status: " + status);
    User u = find(who == null ? "" : who.trim());
    if (u == null) throw new IllegalArgumentException("no such user: " + who);
    u.status = status;
  }

  /** The roles of the given area positions ("1,3"), in that order, as {area, role}. */
  static List<String[]> roles(String ids, String msg) {
    List<String[]> out = new ArrayList<>();
    for (String id : ids.split(",")) { String a = at(areaNames, id, msg); areas.get(a).forEach(r -> out.add(new String[]{a, r})); }
    if (out.isEmpty()) throw new Bad(msg);
    return out;
  }

  static Answer addRecruitment(User u, Map<String, String> p) {
    List<Map<String, String>> list;
    try { list = parseArray(p.getOrDefault("requirement", "").trim()); } catch (RuntimeException e) { throw new Bad("The requirement data is not valid."); }
    if (list.isEmpty()) throw new Bad("No requirement was posted.");
    Map<Cart, List<Req>> byCart = new LinkedHashMap<>();
    for (Map<String, String> m : list) {
      Cart c = carts.get(v(m, "session_id"));
      if (c == null || c.owner != u || c.paid) throw new Bad("Unknown or already paid cart.");
      byCart.computeIfAbsent(c, k -> new ArrayList<>()).add(requirement(m));
    }
    byCart.forEach((c, rs) -> { c.reqs = rs; c.touched = ++tick; rs.forEach(r -> r.recId = "" + ++nextRec); });
    return ok("message", "Requirements saved.");
  }

  static Req requirement(Map<String, String> m) {
    Req r = new Req();
    r.industry = at(industries, v(m, "industryname"), "Please select an industry.");
    List<String[]> all = roles(v(m, "areaname"), "Please select a functional area.");
    for (String id : v(m, "rolename").split(",")) r.roles.add(at(all, id, "Please select a role."));
    r.exp = new BigDecimal[]{num(m, "work_experience_from", null), num(m, "work_experience_to", null)};
    r.sal = new BigDecimal[]{num(m, "salary_scale_from", "salary_in_from_thousand"), num(m, "salary_scale_to", "salary_in_to_thousand")};
    if (r.exp[0].compareTo(r.exp[1]) > 0 || r.sal[0].compareTo(r.sal[1]) > 0) throw new Bad("A range starts above its end.");
    r.country = at(countries, v(m, "country"), "Please select a country.")[0];
    if (!r.country.equals(STATES_OF)) r.city = v(m, "other_city");
    else if (!absent(v(m, "state"))) {
      r.state = at(stateNames, v(m, "state"), "Please select a valid state.");
      if (!absent(v(m, "city"))) r.city = at(states.get(r.state), v(m, "city"), "Please select a valid city.");
    }
    for (String[] x : resumes) { // industry, area, role, years, salary (lacs), country, state, city
      BigDecimal y = new BigDecimal(x[3]), s = new BigDecimal(x[4]);
      if (x[0].equals(r.industry) && r.roles.stream().anyMatch(a -> a[0].equals(x[1]) && a[1].equals(x[2])) && x[5].equals(r.country)
          && y.compareTo(r.exp[0]) >= 0 && y.compareTo(r.exp[1]) <= 0 && s.compareTo(r.sal[0]) >= 0 && s.compareTo(r.sal[1]) <= 0
          && (r.state.isEmpty() || r.state.equals(x[6])) && (r.city.isEmpty() || r.city.equalsIgnoreCase(x[7]))) r.qty++;
    }
    r.price = rate("rate_per_resume").multiply(BigDecimal.valueOf(r.qty));
    return r;
  }

  /** {gross, tax total, extra charge total, grand total} of a cart. */
  static BigDecimal[] totals(Cart c) {
    BigDecimal g = c.reqs.stream().map(r -> r.price).reduce(BigDecimal.ZERO, BigDecimal::add), t = g.multiply(rate("tax")).movePointLeft(2),
        x = g.multiply(rate("extra_charges_percent")).movePointLeft(2);
    return new BigDecimal[]{g, t, x, g.add(t).add(x)};
  }

  static Answer paymentCart(User u) {
    Cart c = carts.values().stream().filter(x -> x.owner == u && !x.paid && !x.reqs.isEmpty()).max(Comparator.comparingLong(x -> x.touched)).orElseThrow(() -> new Bad("Your cart is empty."));
    String items = c.reqs.stream().map(r -> obj("industry_name", r.industry, "price", money(r.price), "resume_quantity", "" + r.qty, "job_recruitment_id", r.recId)).collect(joining(","));
    BigDecimal[] t = totals(c);
    return json("[[" + items + "]," + obj("grossTotalAmt", money(t[0]), "tax", rate("tax").toPlainString(), "grand_total", money(t[3]),
        "extra_charges_name", rates.getProperty("extra_charges_name", ""), "extra_charges_rs", rate("extra_charges_percent").toPlainString(),
        "extrachargesAmount", money(t[2]), "tax_total", money(t[1]), "extra_charge_total", money(t[2])) + "]");
  }

  static List<Cart> paid(User u) {
    return carts.values().stream().filter(c -> c.owner == u && c.paid).sorted(Comparator.comparingLong(c -> c.paidSeq)).toList();
  }

  static Answer userInfo(User u, Map<String, String> p) {
    String who = v(p, "user_id"), oid = v(p, "order_id");
    if (!who.isEmpty() && !who.equalsIgnoreCase(u.name) && !who.equalsIgnoreCase(u.email)) throw new Bad("The user does not match the session.");
    Cart c = carts.get(v(p, "cart_session_id"));
    if (c == null || c.owner != u || c.paid || c.reqs.isEmpty()) throw new Bad("Unknown, empty or already paid cart.");
    if (oid.isEmpty() || orders.containsKey(oid) && orders.get(oid).cart() != c) throw new Bad("The order id is missing or already used.");
    orders.put(oid, new Order(c, new HashMap<>()));
    Map<String, String> f = u.f;
    return ok("billing_name", (f.get("firstname") + " " + f.get("lastname")).trim(), "address", f.get("address"), "zip_code", f.get("zip_code"),
        "state", f.get("state"), "city", f.get("city"), "country", f.get("country"), "mobile_no", f.get("mobile_no"), "email", u.email);
  }

  static Answer saveCartInfo(User u, Map<String, String> p) {
    Order o = orders.get(v(p, "order_id"));
    if (o == null || o.cart().owner != u) throw new Bad("Unknown order.");
    o.outcome().putAll(p);
    if (v(p, "order_status").equals("Success")) {
      String[] g = Gateway.record(v(p, "order_id"));
      if (g == null || !g[0].equals("Success")) throw new Bad("The payment gateway has no completed payment for this order.");
      if (new BigDecimal(g[1]).compareTo(totals(o.cart())[3]) != 0) throw new Bad("The amount paid does not match the cart total.");
      if (!o.cart().paid) { o.cart().paid = true; o.cart().paidSeq = ++tick; o.cart().paidAt = LocalDateTime.now().withNano(0).toString().replace('T', ' '); }
    }
    return ok("message", "Saved.");
  }

  // ---- helpers ----
  static User find(String who) { return user(x -> x.name.equalsIgnoreCase(who) || x.email.equalsIgnoreCase(who), null); }

  /** The first user that fits, else null or, given a message, Bad(msg). */
  static User user(java.util.function.Predicate<User> t, String msg) {
    User u = users.stream().filter(t).findFirst().orElse(null);
    if (u == null && msg != null) throw new Bad(msg);
    return u;
  }

  static Answer json(String body) { return new Answer(200, JSON, body, null, null); }

  static Answer list(Stream<String> items) { return json("[" + items.collect(joining(",")) + "]"); }

  static Answer ok(String... kv) {
    String[] a = new String[kv.length + 2];
    a[0] = "status"; a[1] = "success";
    System.arraycopy(kv, 0, a, 2, kv.length);
    return json(obj(a));
  }

  static String t(String k) { return terms.getProperty(k, ""); }

  static String v(Map<String, String> m, String k) { String s = m.get(k); return s == null ? "" : s.trim(); }

  static int pos(String s, int size) {
    try { int i = Integer.parseInt(s.trim()); return i >= 1 && i <= size ? i - 1 : -1; } catch (NumberFormatException e) { return -1; }
  }

  /** The element at a 1-based position given as text, else Bad(msg). */
  static <T> T at(List<T> list, String pos, String msg) {
    int i = pos(pos, list.size());
    if (i < 0) throw new Bad(msg);
    return list.get(i);
  }

  static boolean absent(String s) { return s.isEmpty() || s.equals("0") || s.equalsIgnoreCase("Select") || s.equalsIgnoreCase("N/A"); }

  /** m[k] plus m[k100]/100 (lacs and thousands), both non-negative numbers. */
  static BigDecimal num(Map<String, String> m, String k, String k100) {
    try {
      BigDecimal a = new BigDecimal(v(m, k)), b = k100 == null ? BigDecimal.ZERO : new BigDecimal(v(m, k100)).movePointLeft(2);
      if (a.signum() >= 0 && b.signum() >= 0) return a.add(b);
    } catch (NumberFormatException ignored) {}
    throw new Bad("Please enter experience and salary as numbers.");
  }

  static BigDecimal rate(String k) { return new BigDecimal(rates.getProperty(k, "0").trim()); }

  static String money(BigDecimal b) { return b.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

  static String otp() { return String.format("%06d", RND.nextInt(1_000_000)); }

  static String hex() { return new BigInteger(128, RND).toString(16); }

  // ---- data files ('#' starts a comment line) ----
  static List<String> lines(Path p) {
    try { return Files.readAllLines(p, UTF_8).stream().map(String::trim).filter(s -> !s.isEmpty() && !s.startsWith("#")).toList(); }
    catch (IOException e) { throw new IllegalStateException("cannot read stub data " + p.toAbsolutePath(), e); }
  }

  static List<String[]> csv(Path p) { return lines(p).stream().map(s -> Arrays.stream(s.split(",", -1)).map(String::trim).toArray(String[]::new)).toList(); }

  /** "Name: a, b, c" lines, in order. */
  static Map<String, List<String>> lists(Path p) {
    Map<String, List<String>> out = new LinkedHashMap<>();
    for (String s : lines(p)) out.put(s.substring(0, s.indexOf(':')).trim(), Arrays.stream(s.substring(s.indexOf(':') + 1).split(",")).map(String::trim).filter(x -> !x.isEmpty()).toList());
    return out;
  }

  static Properties props(Path p) {
    Properties pr = new Properties();
    try (var r = Files.newBufferedReader(p, UTF_8)) { pr.load(r); } catch (IOException e) { throw new IllegalStateException("cannot read stub data " + p.toAbsolutePath(), e); }
    return pr;
  }
}
