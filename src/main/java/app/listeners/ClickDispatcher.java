/*
 * Routes button clicks from many screens through one View.OnClickListener: the kind given at
 * construction picks a branch, and that branch casts target to the screen or adapter it expects
 * and calls into it. Most branches make one call, such as reloading a list or saving a record, or
 * open another screen with extras. The longest branch starts live audio encoding: it links a pair
 * of local sockets, points a MediaRecorder at one end and hands the reading to a background
 * thread.
 */
package app.listeners;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;
import android.widget.PopupMenu;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.AmrClientActivity;
import com.syleza.aurorasfa.activities.AuroraMainMenuActivity;
import com.syleza.aurorasfa.activities.AuroraSyncActivity;
import com.syleza.aurorasfa.activities.CXCP_COLLECTActivity;
import com.syleza.aurorasfa.activities.CXCP_DEBTActivity;
import com.syleza.aurorasfa.activities.DISP_TRUCK_CHECKLISTActivity;
import com.syleza.aurorasfa.activities.Facp_salesh_help;
import com.syleza.aurorasfa.activities.HLDM_ISSSTEPActivity;
import com.syleza.aurorasfa.activities.INVP_ITEM_COMMENTActivity;
import com.syleza.aurorasfa.activities.SCHP_CONTACT_CHECKLISTActivity;
import com.syleza.aurorasfa.activities.SCHP_NOEFFECT_CAUS;
import com.syleza.aurorasfa.activities.SCHP_READER_PHOTOActivity;
import com.syleza.aurorasfa.activities.SpeedMapsActivity;
import com.syleza.aurorasfa.activities.facp_sales_item_search_Activity;
import com.syleza.aurorasfa.activities.facp_sales_tab_detail_activity;

import app.core.AudioEncoder;
import app.helpers.ActivityLauncher;
import app.ui.SignatureAdapter;

public final class ClickDispatcher implements android.view.View.OnClickListener
{
    /**
     * Selects the branch in onClick; values 0 to 12 have their own case and any other value is
     * treated as a SignatureAdapter click.
     */
    public final int kind;
    /**
     * Its runtime type has to match kind, because each branch casts it without checking; a
     * mismatch throws ClassCastException on click.
     */
    public final Object target;

    public ClickDispatcher(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(android.view.View v)
    {
        Intent extras;

        switch (kind)
        {
            case 0:
                AmrClientActivity client = (AmrClientActivity)target;
                // Set to 1 only after the recorder has both prepared and started; any other
                // outcome leaves 0 and leads to stop().
                int recorderStarted = 0;

                // The start button stays disabled for the whole attempt, and the stop button is
                // enabled at the end whether or not encoding began.
                client.startEncodeButton.setEnabled(false);

                // Lazily creates the shared encoder with double-checked locking, so concurrent
                // first clicks still end up with one instance.
                if (AudioEncoder.instance == null)
                {
                    synchronized (AudioEncoder.class)
                    {
                        if (AudioEncoder.instance == null)
                        {
                            AudioEncoder.instance = new AudioEncoder();
                        }
                    }
                }

                AudioEncoder encoder = AudioEncoder.instance;
                // The activity keeps the encoder as its recorder and the encoder keeps the
                // activity as its client, so each side can reach the other later.
                client.recorder = encoder;
                encoder.client = client;
                // Lifts StrictMode checks for this thread, which lets the socket connect and
                // accept below run on the UI thread without a policy violation.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

                if (encoder.client == null)
                {
                    encoder.showMessage("El codificador de audio no est\u00e1 inicializado,Por favor, ejecute primero el m\u00e9todo init.");
                }
                else if (encoder.encoding)
                {
                    // A second click while encoding is true only shows a message, so one recording
                    // runs at a time.
                    encoder.showMessage("El audio ha comenzado a codificar,No hay necesidad de codificar de nuevo");
                }
                else
                {
                    int socketsOpened;

                    try
                    {
                        // closeSockets runs before the name is bound again; a server still holding
                        // the same name would make the bind below throw and end in the failure
                        // branch.
                        encoder.closeSockets();
                        // LocalServerSocket takes a name in the Linux abstract namespace, which
                        // LocalSocketAddress also uses by default, so this string is a socket
                        // name, not a network address. The client connects before accept is
                        // called; the listening server queues that connection, so accept returns
                        // at once on this same thread with the peer end, kept as sender.
                        encoder.serverSocket = new LocalServerSocket("127.0.0.1");
                        (encoder.receiver = new LocalSocket()).connect(new LocalSocketAddress("127.0.0.1"));
                        encoder.receiver.setReceiveBufferSize(1024);
                        encoder.receiver.setSendBufferSize(1024);
                        (encoder.sender = encoder.serverSocket.accept()).setReceiveBufferSize(1024);
                        encoder.sender.setSendBufferSize(1024);
                        socketsOpened = 1;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        socketsOpened = 0;
                    }

                    // With no socket pair there is nothing to record into, so the encoder is
                    // stopped before any recorder is made.
                    if (socketsOpened == 0)
                    {
                        encoder.showMessage("El servicio local no pudo abrir");
                        encoder.stop();
                    }
                    else
                    {
                        // A recorder left from an earlier run is reset and released before a new
                        // one replaces it, so its native resources are freed.
                        MediaRecorder previous = encoder.recorder;

                        if (previous != null)
                        {
                            previous.reset();
                            encoder.recorder.release();
                        }

                        (encoder.recorder = new MediaRecorder()).setAudioSource(1);
                        // Mono at 8000 Hz, with source, format and encoder given as numeric
                        // constants; MediaRecorder needs the source set before the output format
                        // and the format before the encoder, or it throws IllegalStateException.
                        encoder.recorder.setOutputFormat(1);
                        encoder.recorder.setAudioChannels(1);
                        encoder.recorder.setAudioSamplingRate(8000);
                        encoder.recorder.setAudioEncoder(1);
                        // the recorder writes into the accepted local socket
                        encoder.recorder.setOutputFile(encoder.sender.getFileDescriptor());

                        try
                        {
                            // prepare must follow setOutputFile and come before start; either call
                            // can throw on devices that refuse this setup, and the catch releases
                            // the half-built recorder.
                            encoder.recorder.prepare();
                            encoder.recorder.start();
                            recorderStarted = 1;
                        }
                        catch (Exception e)
                        {
                            encoder.releaseRecorder();
                            encoder.showMessage("El tel\u00e9fono no admite la grabaci\u00f3n de esta funci\u00f3n:"
                                    + e.getMessage());
                        }

                        if (recorderStarted == 0)
                        {
                            encoder.showMessage("Fall\u00f3 la inicializaci\u00f3n del codificador de audio");
                            encoder.stop();
                        }
                        else
                        {
                            // The flag is set before the reading thread is created, and it is what
                            // sends a later click into the already-encoding branch.
                            encoder.encoding = true;
                            new Thread(encoder.new ReadTask()).start();
                        }
                    }
                }

                client.stopEncodeButton.setEnabled(true);
                break;

            case 1:
                AuroraMainMenuActivity mainMenu = (AuroraMainMenuActivity)target;
                int classInit = AuroraMainMenuActivity.orientation;
                // The idle timer and location updates are stopped before the visit list opens, so
                // neither keeps running behind it.
                mainMenu.stopIdleTimer();
                mainMenu.stopLocationUpdates();
                ActivityLauncher.startTaskVisitList(mainMenu);
                break;

            case 2:
                AuroraSyncActivity syncActivity = (AuroraSyncActivity)target;
                classInit = AuroraSyncActivity.idleState;
                syncActivity.toggleDetail();
                break;

            case 3:
                CXCP_DEBTActivity debtActivity = (CXCP_DEBTActivity)target;
                classInit = CXCP_DEBTActivity.defaultIndex;

                String filter;

                try
                {
                    // A hidden spinner, or a lookup that throws (for example, no selected item),
                    // sends an empty filter.
                    if (debtActivity.filterSpinner.getVisibility() == View.VISIBLE)
                    {
                        filter = debtActivity.filterSpinner.getSelectedItem().toString();
                    }
                    else
                    {
                        filter = "";
                    }
                }
                catch (Exception e)
                {
                    filter = "";
                }

                // Opened from an option there is no contact (selectedDetail is null) and nothing
                // to collect.
                if (debtActivity.selectedDetail == null) break;
                // Every extra is read from selectedDetail, which the check above guarantees is
                // non-null; the filter text travels as CXCDEB_FILTER.
                extras = new Intent(debtActivity, CXCP_COLLECTActivity.class);
                extras.putExtra("com.syleza.aurorasfa.detalle", debtActivity.selectedDetail);
                extras.putExtra("GENENT_CODE", debtActivity.selectedDetail.entityCode);
                extras.putExtra("GENSUB_CODE", debtActivity.selectedDetail.subentCode);
                extras.putExtra("SCHCON_CODE", debtActivity.selectedDetail.visitCode);
                extras.putExtra("SCHVIS_CODE", debtActivity.selectedDetail.debtId);
                extras.putExtra("CXCDEB_FILTER", filter);
                debtActivity.startActivity(extras);
                break;

            case 4:
                DISP_TRUCK_CHECKLISTActivity checklistActivity = (DISP_TRUCK_CHECKLISTActivity)target;
                classInit = DISP_TRUCK_CHECKLISTActivity.DEFAULT_INDEX;
                checklistActivity.loadList();
                break;

            case 5:
                Facp_salesh_help salesHelp = (Facp_salesh_help)target;
                // The date is taken as text from dateLabel at click time, so the sales list
                // follows whatever date the label shows then.
                salesHelp.loadSales(salesHelp.dateLabel.getText().toString());
                break;

            case 6:
                HLDM_ISSSTEPActivity stepActivity = (HLDM_ISSSTEPActivity)target;
                Uri captureUri = HLDM_ISSSTEPActivity.captureUri;
                stepActivity.saveRecord();
                break;

            case 7:
                INVP_ITEM_COMMENTActivity commentActivity = (INVP_ITEM_COMMENTActivity)target;
                classInit = INVP_ITEM_COMMENTActivity.defaultIndex;
                commentActivity.saveComment();
                break;

            case 8:
                SCHP_CONTACT_CHECKLISTActivity contactChecklist = (SCHP_CONTACT_CHECKLISTActivity)target;
                classInit = SCHP_CONTACT_CHECKLISTActivity.DEFAULT_FLAG;
                contactChecklist.loadClientList();
                break;

            case 9:
                SCHP_NOEFFECT_CAUS causeActivity = (SCHP_NOEFFECT_CAUS)target;
                classInit = SCHP_NOEFFECT_CAUS.DEFAULT_FLAG;
                // The popup is anchored to menuButton and shows the justification menu; picks go
                // to an OptionsMenuClickListener built on the same activity.
                PopupMenu popup = new PopupMenu(causeActivity, causeActivity.menuButton);
                popup.getMenuInflater().inflate(R.menu.aurora_menu_justificacion, popup.getMenu());
                popup.setOnMenuItemClickListener(new OptionsMenuClickListener(causeActivity));
                popup.show();
                break;

            case 10:
                SCHP_READER_PHOTOActivity activity = (SCHP_READER_PHOTOActivity)target;
                Uri photoUri = SCHP_READER_PHOTOActivity.photoUri;
                activity.capturePhotoSafely();
                break;

            case 11:
                SpeedMapsActivity mapsActivity = (SpeedMapsActivity)target;
                classInit = SpeedMapsActivity.ZERO_VALUE;
                mapsActivity.sendPanicAlert();
                break;

            case 12:
                facp_sales_tab_detail_activity detailActivity = (facp_sales_tab_detail_activity)target;
                classInit = facp_sales_tab_detail_activity.DEFAULT_INDEX;

                // Any exception while building the intent, such as a NullPointerException from a
                // null saleHeader or contact, is printed and no screen opens.
                try
                {
                    extras = new Intent(detailActivity, facp_sales_item_search_Activity.class);
                    extras.putExtra("FACPAY_CODE", detailActivity.saleHeader.payModeCode);
                    extras.putExtra("FACSEQ_SEQUENCY", detailActivity.saleHeader.sequence);
                    extras.putExtra("SCHLOC_CODE", detailActivity.contact.locationCode);
                    extras.putExtra("SCHLIN_CODE", detailActivity.schlinCode);
                    extras.putExtra("com.syleza.aurorasfa.detalle", detailActivity.saleKey);
                    extras.putExtra("com.syleza.aurorasfa.facp_hsales", detailActivity.saleHeader);
                    // The search is opened for a result with request code 1, so its reply comes
                    // back to this activity's onActivityResult.
                    detailActivity.startActivityForResult(extras, 1);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;

            default:
                SignatureAdapter signatureAdapter = (SignatureAdapter)target;
                classInit = SignatureAdapter.DEFAULT_POSITION;
                signatureAdapter.openSignPad();
        }
    }
}
