/*
 * Sign-in request body holding the email and password; nothing reads them back.
 */
package android.thearchibold.com.adspay.models;

public class LoginBody {

    private String email;
    private String password;

    public LoginBody(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
