/*
 * Login screen that checks the typed email and password, fetches an encrypted configuration string
 * from a server, and on success stores it together with a full set of default control values in
 * the default shared preferences before opening ActivityControl. A click on the configure button
 * runs validarDatosLogin, then the connectivity check, then obtenerConfiguracion, which posts on a
 * worker thread and hands the reply back to validarConfiguracion on the UI thread. The test button
 * skips the server and opens ActivityControlTest directly. The settings, editor, fonts and sound
 * players are inherited fields, and setupUI must assign settings and editor before any click can
 * reach validarConfiguration.
 */
package dalmetec.zaren.nassportcontroller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityLogin extends Zaren {
    private TextView estado, usuario, contrasenia, titulo;
    private Button modoPrueba, configurar;
    private Context contexto;
    private Intent intent;
    /**
     * Default address of the configuration endpoint; it is used only when the preferences hold no
     * "webConfiguracion" entry.
     */
    private final String webConfiguracion;
    public ActivityLogin(){
        webConfiguracion = "https://203.0.113.10/Projects/Nas-Sport-Controller/index.php/Nassport/getConfig";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Habilitar la penetración de hilos del UI
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .detectNetwork()
                .build();
        // The policy is installed before super.onCreate, so it is already in force for the rest of
        // the activity's setup on the main thread.
        StrictMode.setThreadPolicy(policy);
        //Quitar título de la activity
        quitarTituloActivity();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        //Cargar tipografía personalizada
        fuente();
        //Iniciar animaciones
        iniciarAnimaciones();
        //Reproducir sonidos propios de la activity
        reproducirSonidos();
        // setupUI must follow setContentView, because every findViewById in it looks views up in
        // layout_login.
        setupUI();
    }

    public void setupUI() {
        contexto=getApplicationContext();
        // settings and editor are inherited fields assigned here; validarConfiguracion writes
        // through settings, so this must run before any login attempt.
        settings = PreferenceManager.getDefaultSharedPreferences(contexto);
        editor = settings.edit();
        estado = (TextView) findViewById(R.id.login_tv_estado);
        usuario  = (TextView) findViewById(R.id.login_et_user);
        contrasenia  = (TextView) findViewById(R.id.login_et_pass);
        titulo = (TextView)findViewById(R.id.tv_LoginTitulo);
        configurar = (Button) findViewById(R.id.login_bt_login);
        modoPrueba = (Button) findViewById(R.id.login_bt_test);
        // Text views use CAVIAR_DREAMS and both buttons use ETHNOCENTRIC; both typefaces come from
        // the base class after fuente() has run.
        estado.setTypeface(CAVIAR_DREAMS);
        usuario.setTypeface(CAVIAR_DREAMS);
        contrasenia.setTypeface(CAVIAR_DREAMS);
        configurar.setTypeface(ETHNOCENTRIC);
        modoPrueba.setTypeface(ETHNOCENTRIC);
        titulo.setTypeface(CAVIAR_DREAMS);

    /*
    ---------------------------------
    Revisa la validez de los campos
    Revisar la conexion con el internet
    Obtener la configuración del login
    ---------------------------------
     */
        configurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clic.play(sound_clic, 1, 1, 0, 0, 1);
                // The connecting text is shown first; a failed field check or connectivity check
                // overwrites it, so the user sees only the last message.
                estado.setText(R.string.Server_conecting);

                // Se revisan los datos de login
                if (validarDatosLogin()) {
                    if (conexionInternet())
                    {
                        // A stored "webConfiguracion" preference takes priority over the built-in
                        // address, and the chosen value reaches obtenerConfiguracion as
                        // estadoConexion.
                        obtenerConfiguracion(settings.getString("webConfiguracion", webConfiguracion));
                    }else{
                        estado.setText(R.string.Wifi_enabled_nonetwork);
                    }
                }

            }
        });

    /*
    ---------------------------------
    modoPrueba
    Iniciar la activity ActivityControlTest sin obtener la configuración del servidor.
    ---------------------------------
     */
        modoPrueba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clic.play(sound_clic, 1, 1, 0, 0, 1);
                intent = new Intent(ActivityLogin.this, ActivityControlTest.class);
                // finish removes the login screen, so pressing back in the test screen does not
                // return here; the transition override follows startActivity so it applies to this
                // switch.
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        });
    }
    /*
    -------------------------------
    Inicia una comunicación con el servidor usando POST. Recibe la cadena cifrada con la información
    de configuración que usará la activity Control.
    -------------------------------
     */
    public void obtenerConfiguracion(final String estadoConexion) {
        // Both field texts are read here on the UI thread before the worker starts, so the worker
        // never touches a view.
        final String datosUsuario = usuario.getText().toString(), datosContrasenia = contrasenia.getText().toString();
        estado.setText(R.string.Server_request);
        // Disabling the button blocks a second request while one is pending; it is re-enabled on
        // the UI thread before the reply is handled, whatever that reply is.
        configurar.setEnabled(false);
        //El POST espera la respuesta del servidor: se hace fuera del hilo de la UI y el resultado vuelve a él
        new Thread(new Runnable() {
            @Override
            public void run() {
                httpHandler handler = new httpHandler();
                // This call blocks the worker until the server answers; its result is passed on
                // unchecked, and only decryption and parsing in validarConfiguracion decide
                // whether it is usable.
                final String datosConfiguracion = handler.post(estadoConexion, datosUsuario, datosContrasenia);
                // Updating views and starting the next activity must happen on the UI thread,
                // hence the hand-off through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        configurar.setEnabled(true);
                        validarConfiguracion(datosConfiguracion); //Se manda a descifrar y registrar la configuración
                    }
                });
            }
        }).start();
    }
    /*
    --------------------------------
    Valida la cadena cifrada obtenida del servidor con la configuración, la guarda en el archivo de preferencias, y
    envía a la siguiente activity (Control).
    --------------------------------
     */
    private void validarConfiguracion(String cadenaDatosConfiguracion) {
        String TAG = "Login";
        MCrypt mcrypt = new MCrypt();
        try {
            // Any exception from decryption or from the parsing below ends in the catch block,
            // which shows the configuration error and keeps the user on this screen.
            cadenaDatosConfiguracion = new String(mcrypt.decrypt(cadenaDatosConfiguracion));
            Log.e(TAG, "Cadena: " + cadenaDatosConfiguracion);
            /*
            la cadena de datos llega con la forma id%user%mac% sin embargo puede llegar con datos basura
            al final. De este modo parto el string
            hasta donde he detectado el % final y asigno eso a la cadena, luego veo donde están los % y parto las piezas.
            id%user%mac%12345678910 -> Datos válidos
            id%user%mac%1234%$&bm,a -> Datos válidos
            id%user%mac$1234%$&bm,a -> Datos inválidos
            */
            cadenaDatosConfiguracion = cadenaDatosConfiguracion.substring(0, cadenaDatosConfiguracion.lastIndexOf("%") + 1);
            estado.setText(cadenaDatosConfiguracion);
            // Worked example: "7%ana%AA:BB%x9" is first cut to "7%ana%AA:BB%", then yields id "7",
            // user "ana" and mac "AA:BB", dropping the text up to the first % after each piece;
            // with fewer than three % signs indexOf returns -1, substring throws, and the catch
            // block reports the error.
            String identificadorUsuario = cadenaDatosConfiguracion.substring(0, cadenaDatosConfiguracion.indexOf("%"));
            cadenaDatosConfiguracion = cadenaDatosConfiguracion.substring(cadenaDatosConfiguracion.indexOf("%") + 1, cadenaDatosConfiguracion.length());
            // This local usuario hides the usuario text field for the rest of the method and holds
            // the parsed user name.
            String usuario = cadenaDatosConfiguracion.substring(0, cadenaDatosConfiguracion.indexOf("%"));
            cadenaDatosConfiguracion = cadenaDatosConfiguracion.substring(cadenaDatosConfiguracion.indexOf("%") + 1, cadenaDatosConfiguracion.length());
            String mac = cadenaDatosConfiguracion.substring(0, cadenaDatosConfiguracion.indexOf("%"));
            // The MAC is stored encrypted again and hex-encoded, so code reading the "mac"
            // preference must decode and decrypt it.
            String macCifrada = MCrypt.bytesToHex(mcrypt.encrypt(mac));
            //Registrar los datos en el archivo de preferencias.
            editor = settings.edit();
            editor.putString("id", identificadorUsuario);
            editor.putString("usuario", usuario);
            editor.putString("mac", macCifrada);
            //Modo de cada botón de pantalla
            editor.putInt("modoBot1", 1);
            editor.putInt("modoBot2", 1);
            // Button 3 is the only one given mode 2; every other button starts in mode 1.
            editor.putInt("modoBot3", 2);
            editor.putInt("modoBot4", 1);
            editor.putInt("modoBot5", 1);
            editor.putInt("modoBot6", 1);
            editor.putInt("modoBot7", 1);
            editor.putInt("modoBot8", 1);
            editor.putInt("modoBot9", 1);
            editor.putInt("modoBot10", 1);
            editor.putInt("modoBot11", 1);
            editor.putInt("modoBot12", 1);
            //Modo timer
            editor.putInt("timerBot1", 1);
            editor.putInt("timerBot2", 1);
            editor.putInt("timerBot3", 1);
            editor.putInt("timerBot4", 1);
            editor.putInt("timerBot5", 1);
            editor.putInt("timerBot6", 1);
            editor.putInt("timerBot7", 1);
            editor.putInt("timerBot8", 1);
            editor.putInt("timerBot9", 1);
            editor.putInt("timerBot10", 1);
            editor.putInt("timerBot11", 1);
            editor.putInt("timerBot12", 1);
            //Texto de cada botón
            editor.putString("pin2Text", "1");
            // Label keys run from pin2Text to pin12Text and then pin14Text, with no pin13Text, and
            // receive the labels "1" to "12" in that order; ActivityUserSettings edits the same
            // keys.
            editor.putString("pin3Text", "2");
            editor.putString("pin4Text", "3");
            editor.putString("pin5Text", "4");
            editor.putString("pin6Text", "5");
            editor.putString("pin7Text", "6");
            editor.putString("pin8Text", "7");
            editor.putString("pin9Text", "8");
            editor.putString("pin10Text", "9");
            editor.putString("pin11Text", "10");
            editor.putString("pin12Text", "11");
            editor.putString("pin14Text", "12");
            //TIEMPO COMPENSACIÓN POR DEFECTO
            editor.putFloat("tiempo_compensacion", 5.00f);
            //NIVELES DE COMPENSACIÓN POR DEFECTO
            //NIVEL 0
            editor.putFloat("nivel0_llanta1", 0.0f);
            // Within each level, wheels 1 and 2 share one value and wheels 3 and 4 share another,
            // and the values rise with the level; for example, wheel 1 goes 0.0, 3.0, 4.5, 9.4
            // across levels 0 to 3.
            editor.putFloat("nivel0_llanta2", 0.0f);
            editor.putFloat("nivel0_llanta3", 0.0f);
            editor.putFloat("nivel0_llanta4", 0.0f);
            //NIVEL 1
            editor.putFloat("nivel1_llanta1", 3.0f);
            editor.putFloat("nivel1_llanta2", 3.0f);
            editor.putFloat("nivel1_llanta3", 1.0f);
            editor.putFloat("nivel1_llanta4", 1.0f);
            //NIVEL 2
            editor.putFloat("nivel2_llanta1", 4.5f);
            editor.putFloat("nivel2_llanta2", 4.5f);
            editor.putFloat("nivel2_llanta3", 2.5f);
            editor.putFloat("nivel2_llanta4", 2.5f);
            //NIVEL 3
            editor.putFloat("nivel3_llanta1", 9.4f);
            editor.putFloat("nivel3_llanta2", 9.4f);
            editor.putFloat("nivel3_llanta3", 6.0f);
            editor.putFloat("nivel3_llanta4", 6.0f);
            //Valor mínimo de cada llanta
            editor.putFloat("min_llanta1", 0.0f);
            editor.putFloat("min_llanta2", 0.0f);
            editor.putFloat("min_llanta3", 0.0f);
            editor.putFloat("min_llanta4", 0.0f);
            // commit writes synchronously, so every value is stored before ActivityControl starts
            // and reads it.
            editor.commit();
            //Sonido para terminar la configuración
            pop.play(sound_pop, 1, 1, 0, 0, 1);
            mostrarMensajeCorto(contexto, contexto.getResources().getString(R.string.Server_configurationreceived) + "\n" + contexto.getResources().getString(R.string.Configuration_complete));
            //iniciar la activity ActivityControl
            intent = new Intent(ActivityLogin.this, ActivityControl.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            // The status view shows the configuration error for any failure, from a bad server
            // reply to a short or malformed string.
            estado.setText(R.string.Server_configurationerror);
        }
    }
    /*
    ---------------------------------
    Valida que los campos de texto estén llenos y que el email y password tengan formato valido.
    ---------------------------------
     */
    private boolean validarDatosLogin(){
        // The checks run in order: both fields filled, then email format, then password length.
        // Only the first failing check sets its message, and true is returned only when all three
        // pass.
        boolean first_condition=false;
        if(usuario.getText().length() > 0 && contrasenia.getText().length() > 0)
        {
            if(validarEmail(usuario.getText().toString())){
                if(validarContrasenia(contrasenia.getText().toString()))
                {
                    first_condition=true;
                }else{
                    estado.setText(R.string.Server_invalidPassword);
                }
            }else{
                estado.setText(R.string.Server_invalidEmail);
            }
        } else {
            estado.setText(R.string.Server_allfieldrequired);
        }
        return first_condition;
    }
    /*
    ---------------------------------
    Valida el email; patrones: hola@xxx.xxx, hola@xxx.xxx.xxx, hola.xx@xxx.xxx.xxx
    ---------------------------------
     */
    @Override
    public boolean validarEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
    /*
    ---------------------------------
    Valida el password del usuario, se espera una cadena con 10 caracteres
    ---------------------------------
     */
    public boolean validarContrasenia(String password) {
        boolean contraseniaValida = false;
        // Only the length is checked: any ten characters pass, while 9 or 11 fail, and the content
        // is not examined.
        if (password.length() == 10) {
            contraseniaValida = true;
        }
        return contraseniaValida;
    }
}
