package app.sensor;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * This class is responsible for the fetching the information detected from the
 * sensors on the phone and translate the information to anything usefull to
 * show the compass(ex Degrees and direction N S E W) the class also will be
 * used to turn the Image of the compass.
 */
public class CompassSensor implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    private float[] accelerometerValues = new float[3];
    private float[] magnetometerValues = new float[3];
    /**
     * Degrees in [0, 360) once the first orientation has been computed.
     */
    private float azimuth = 0f;
    private float smoothedAzimuth = 0f;

    public ImageView compassImage = null;
    public TextView directionText = null;


    /**
     * Constructor for the CompassSensor class. This class is used to get the sensor data.
     *
     * @param context The context.
     */
    public CompassSensor(Context context)
    {
        // Get the sensor service.
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Get the accelerometer sensor.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Get the magnetometer sensor.
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }


    /**
     * Update the compass image and direction text.
     */
    private void updateCompass()
    {
        // Create a rotate animation with the current azimuth and the smoothed azimuth. The start
        // is moved by a full turn when that makes the way shorter, so crossing north (e.g. 359 to
        // 1) turns a few degrees rather than nearly a full circle.
        float from = this.smoothedAzimuth;
        if (from - this.azimuth > 180) from -= 360;
        else if (this.azimuth - from > 180) from += 360;
        RotateAnimation anim = new RotateAnimation((-from), (-this.azimuth),
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The next animation starts from this angle, so each rotation continues from where the
        // previous one ended. The direction name below uses this value too, which now equals
        // azimuth.
        this.smoothedAzimuth = azimuth;

        // Get the direction from the azimuth.
        String direction = String.valueOf(azimuth);
        // Only the integer part is kept, e.g. "123.456" becomes "123°".
        direction = direction.split("\\.")[0] + '\u00b0';

        // The bold span covers only the degree text and not the direction name appended below.
        int len = direction.length();

        // The direction name is chosen from the whole degrees.
        int degrees = (int) smoothedAzimuth;

        // Neighbouring ranges share their edge values and the first match wins, e.g. 20 is North
        // and 60 is North-East. Every whole degree from 0 to 359 falls into some branch.
        if ((degrees >= 330 || degrees <= 20))
        {
            direction += " \u2022 North";
        } else if ((degrees >= 20 && degrees <= 60))
        {
            direction += " \u2022 North-East";
        } else if ((degrees >= 60 && degrees <= 120))
        {
            direction += " \u2022 East";
        } else if ((degrees >= 120 && degrees <= 160))
        {
            direction += " \u2022 South-East";
        } else if ((degrees >= 160 && degrees <= 200))
        {
            direction += " \u2022 South";
        } else if ((degrees >= 200 && degrees <= 240))
        {
            direction += " \u2022 South-West";
        } else if ((degrees >= 240 && degrees <= 290))
        {
            direction += " \u2022 West";
        } else if ((degrees >= 290 && degrees <= 330))
        {
            direction += " \u2022 North-West";
        }
        SpannableStringBuilder spanText = new SpannableStringBuilder(direction);
        spanText.setSpan(
                new StyleSpan(Typeface.BOLD),
                0,
                len,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // compassImage and directionText must be assigned before startListening, because this runs
        // on every successful sensor event.
        directionText.setText(spanText);

        // Set the animation parameters.
        anim.setDuration(500);
        anim.setRepeatCount(0);
        // Fill-after keeps the image at its end angle, which the next animation uses as its start.
        anim.setFillAfter(true);

        // Start the animation.
        compassImage.startAnimation(anim);
    }


    public void startListening() {
        // Register for sensor updates.
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }


    public void stopListening() {
        // Unregister from sensor updates.
        sensorManager.unregisterListener(this);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Not used.
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // The filtered arrays are read and written as one unit per event.
        synchronized (this)
        {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            {
                // Get the accelerometer values.
                accelerometerValues[0] = accelerometerValues[0] * 0.97f + event.values[0] * 0.029999971f;
                // This is a low-pass filter: about 97% of the old value plus 3% of the new sample.
                // Starting from zero, a steady 9.81 reading gives 0.294 after one event and
                // converges over many events.
                accelerometerValues[1] = accelerometerValues[1] * 0.97f + event.values[1] * 0.029999971f;
                accelerometerValues[2] = accelerometerValues[2] * 0.97f + event.values[2] * 0.029999971f;
            }
            // Each event updates only the array that matches its sensor type. The orientation is
            // then recomputed from both arrays.
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
            {
                // Get the magnetometer values.
                magnetometerValues[0] = magnetometerValues[0] * 0.97f + event.values[0] * 0.029999971f;
                magnetometerValues[1] = magnetometerValues[1] * 0.97f + event.values[1] * 0.029999971f;
                magnetometerValues[2] = magnetometerValues[2] * 0.97f + event.values[2] * 0.029999971f;
            }
            // Create a rotation matrix.
            float[] R = new float[9];
            // The inclination matrix is filled but not read afterwards.
            float[] I = new float[9];

            // Get the rotation matrix if possible.
            boolean success = SensorManager.getRotationMatrix(R, I, accelerometerValues, magnetometerValues);
            // When no rotation matrix can be built, the display keeps its last angle.
            if (success)
            {
                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);
                azimuth = (float) Math.toDegrees(orientation[0]);
                // Math.toDegrees yields -180 to 180. Adding 360 and taking the remainder maps that
                // into [0, 360), e.g. -90 becomes 270.
                azimuth = (azimuth + 360) % 360;
                // Update the direction and animation.
                updateCompass();
            }
        }
    }


}
