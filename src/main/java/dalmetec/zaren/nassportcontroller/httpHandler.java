/*
 * Builds a URL-encoded form from the two credentials, sends it as the body of one POST, reads the
 * whole reply into memory and decodes it as UTF-8. Any exception is logged and leaves the result
 * as "". That includes an HTTP status of 400 or more, which makes getInputStream throw. So ""
 * stands for both an empty reply and any failure.
 */
package dalmetec.zaren.nassportcontroller;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Envía por POST el usuario y la contraseña al servidor de configuración y devuelve el cuerpo de
 * la respuesta; ante un error de red devuelve una cadena vacía.
 */
public class httpHandler {

    public String post(String posturl, String user, String password) {
        String respuesta = "";
        try {
            // URLEncoder escapes characters such as & and =, so the password "a&b" is sent as
            // a%26b and cannot split the form. A null user or password throws inside the try and
            // also yields "".
            String datos = "user=" + URLEncoder.encode(user, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8");
            HttpURLConnection conexion = (HttpURLConnection) new URL(posturl).openConnection();
            conexion.setRequestMethod("POST");
            // setDoOutput must be true before getOutputStream, or the body cannot be written.
            conexion.setDoOutput(true);
            conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream salida = conexion.getOutputStream();
            salida.write(datos.getBytes("UTF-8"));
            salida.close();
            InputStream entrada = conexion.getInputStream();
            ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int leidos;
            // Reads in chunks of up to 1024 bytes until read returns -1 at the end of the stream,
            // so the reply size is unbounded.
            while ((leidos = entrada.read(buffer)) != -1) {
                cuerpo.write(buffer, 0, leidos);
            }
            entrada.close();
            conexion.disconnect();
            respuesta = cuerpo.toString("UTF-8");
        } catch (Exception e) {
            Log.e("httpHandler", e.toString());
        }
        return respuesta;
    }
}
