/*
 * Shows the lines of a sales document in a list, one row per TruckOrderDetail, and lets the user
 * change quantities in place. The constructor stores the document context, the shared item list
 * and a fixed row count. getView binds each row through a ViewHolder and starts background tasks
 * for the image and the stock check; each task applies its result only if the holder's position
 * still matches. Every bind gives the row listeners that receive this adapter and the holder.
 * updateItemQuantity runs ItemSalesDb.applyItemPromotions, replaces the list entry and rolls back
 * on failure; adjustQuantity rounds to the item's factor before calling it.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.syleza.aurorasfa.R;
import com.syleza.aurorasfa.activities.INVR_ITEM_INFOActivity;

import app.core.DeviceUtils;
import app.database.AuroraDbHelper;
import app.helpers.TrackingHelper;
import app.listeners.ActionClickListener6;
import app.listeners.ActionClickListener7;
import app.listeners.ClickActionHandler;
import app.listeners.UtilHelper;
import app.listeners.ViewClickListener;
import app.sales.InventoryItem2;
import app.sales.ItemSalesDb;
import app.sales.StockLocationQuery;
import app.sales.TruckOrderDetail;
import app.sales.WarehouseSaleDao;
import app.sync.SyncManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves rows from the items list given at construction; the list itself is changed only by
 * updateItemQuantity, which replaces entries by position.
 */
public final class SalesItemAdapter extends BaseAdapter
{
	/**
	 * Used to inflate rows, open database helpers in the background tasks, show toasts and start
	 * the item info activity.
	 */
	public final Context context;
	
	public static final int ZERO=0;
	
	/**
	 * When non-empty, turns on the per-row stock check and is passed to
	 * StockLocationQuery.getStockQty as the location to check.
	 */
	public final String sourceTag;
	/**
	 * These document fields, together with sourceDate and sourceNote, go unchanged into every
	 * applyItemPromotions call that updateItemQuantity makes.
	 */
	public final String sourceCode;
	public final String sourceSeries;
	public final String sourceType;
	public final String sourceNumber;
	public final String sourceLine;
	public final String sourceRef;
	public final String sourceNote;
	public final String sourceDate;
	/**
	 * Shared with the caller; updateItemQuantity writes the recalculated detail back into it at
	 * the row's position.
	 */
	public final ArrayList<TruckOrderDetail> items;
	/**
	 * Supplies warehouseCode for the bonus lists and the warehouse-split check, and schvisCode for
	 * the promotion recalculation.
	 */
	public final InventoryItem2 document;
	/** Show serial list Button?*/
	public final boolean showSerials;
	
	/**
	 * Set once from items.size(), or 0 when the list is null; getCount returns this value and
	 * never reads the list again.
	 */
	public int count=0;// reported number of items held
	
	/**
	 * Taken from the placeholder drawable, so every loaded image is scaled to exactly the size of
	 * the "no image" icon it replaces.
	 */
	public final int imageWidth;
	public final int imageHeight;

	/**
	 * Creates a new instance of the adapter
	 */
	public SalesItemAdapter(final Context ctx,final ArrayList<TruckOrderDetail> items,
			final String sourceCode,final String sourceSeries,
			final String sourceType, final String sourceNumber, 
			final String sourceLine, final String sourceRef,
			final String sourceNote,final String sourceDate, 
			final InventoryItem2 document, final Boolean showSer, final String sourceTag)
	{
		super();
		this.context = ctx;
		this.sourceCode=sourceCode;
		this.sourceSeries=sourceSeries;
		this.sourceType=sourceType;
		this.sourceNumber=sourceNumber;
		this.sourceLine=sourceLine;
		this.sourceRef=sourceRef;
		this.sourceNote=sourceNote;
		this.sourceDate=sourceDate;
		this.sourceTag=sourceTag;
		
		this.document=document;
		
		this.items=items;
		this.showSerials=showSer;

		this.count=0;
		if(items!=null) {
			this.count =items.size();
		}
		
		// The placeholder is loaded only to measure it; its intrinsic height and width become the
		// target size for all item bitmaps.
		final Drawable placeholder = DeviceUtils.getDrawableCompat(this.context, R.drawable.item_noimg);
		this.imageHeight = placeholder.getIntrinsicHeight();
		this.imageWidth = placeholder.getIntrinsicWidth();
	}
	
	/**
	 * Caches one row's views and the detail it shows; listeners and background tasks read the
	 * holder at run time instead of the row's original values.
	 */
	public static final class ViewHolder
	{
		/**
		 * Holds -1 while the row is being bound or when it shows no item, and the row index once
		 * the text fields are set; background results are applied only when this still equals the
		 * index they started for.
		 */
		public int position;
		public TextView categoryText;
		public TextView codeText;
		public TextView nameText;
		public TextView discountText;
		public TextView discountLabel;
		public TextView priceText;
		public TextView subtotalText;
		public TextView taxText;
		public TextView totalText;
		public TextView qtyText;
		public TextView warehouseText;
		public TextView batchLabel;
		public TextView batchText;
		
		public ImageButton btnDelete;
		public ImageButton btnTransfer;
		public ImageButton btnComplete;
		public ImageButton btnImageSearch;
		public ImageButton btnDiscountInfo;
		public ImageButton btnSerials;
		public ImageButton btnMinus;
		public ImageButton btnPlus;
		
		public ListView bonifList;
		/** The data backing the visual representation */
		public TruckOrderDetail item;
	}
	
	/**
	 * Reuses the holder from a recycled row or inflates a new one, then binds text, images,
	 * listeners and the bonus list, and starts the background tasks.
	 */
	@Override
	@SuppressLint("InflateParams")
	public final View getView(final int position, View convertView, final ViewGroup parent)
	{
		View rowView = convertView;
		try{		
			final LayoutInflater inflater = (LayoutInflater)this.context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			final ViewHolder holder;
			
			if(convertView==null){
				holder=new ViewHolder();
				if(inflater!=null){
					// Inflated without a parent, which is why the lint warning is suppressed.
					rowView=inflater.inflate(R.layout.facp_item_sales_row, null);
					{
						holder.btnDelete = (ImageButton)rowView.findViewById(R.id.btnDel);
						holder.btnTransfer=(ImageButton)rowView.findViewById(R.id.btnTranfer);
						holder.btnComplete=(ImageButton)rowView.findViewById(R.id.btnComplete);
						holder.btnImageSearch=(ImageButton)rowView.findViewById(R.id.itemImgsearch);
						holder.btnDiscountInfo=(ImageButton)rowView.findViewById(R.id.btnDsctInfo);
						holder.btnSerials=(ImageButton)rowView.findViewById(R.id.btnSerials);
						
						holder.btnMinus=(ImageButton)rowView.findViewById(R.id.btnMinus);
						holder.btnPlus=(ImageButton)rowView.findViewById(R.id.btnPlus);
						
						holder.codeText=(TextView)rowView.findViewById(R.id.codeItemSale);
						holder.nameText=(TextView)rowView.findViewById(R.id.nameItemSale);
						holder.priceText=(TextView)rowView.findViewById(R.id.priceItemSale);
						holder.discountLabel=(TextView)rowView.findViewById(R.id.discountItemSalelabel);
						holder.discountText=(TextView)rowView.findViewById(R.id.discountItemSale);
						holder.subtotalText=(TextView)rowView.findViewById(R.id.subtotalItemSale);
						holder.taxText=(TextView)rowView.findViewById(R.id.taxItemSale);
						holder.totalText=(TextView)rowView.findViewById(R.id.totalItemSale);
						holder.qtyText=(TextView)rowView.findViewById(R.id.txtQtyItem);
						holder.categoryText=(TextView)rowView.findViewById(R.id.cat1ItemSale);
						holder.warehouseText=(TextView)rowView.findViewById(R.id.txtINVWAH_NAME);
						holder.batchLabel=(TextView)rowView.findViewById(R.id.lblINVBAT_CODE);
						holder.batchText=(TextView)rowView.findViewById(R.id.txtINVBAT_CODE);
						
						holder.bonifList=(ListView)rowView.findViewById(R.id.bonifList);
						
						// Lets the quantity field accept signed whole numbers.
						holder.qtyText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
						// Storing the holder on the view is what lets a recycled convertView skip
						// the findViewById lookups.
						rowView.setTag (holder);
					}
				}
			} else{
				holder=(ViewHolder)rowView.getTag();
			}

			// Update the data object. This has to happen first, since other
			// elements below will refer to it.
			holder.item = (TruckOrderDetail)getItem (position);
			// Resetting first invalidates tasks from an earlier bind: a row recycled from position
			// 3 to 10 keeps running 3's tasks, but their check of position against 3 fails once it
			// becomes 10.
			holder.position=-1;
			
			// An empty code marks the placeholder that getItem returns for an out-of-range index;
			// such a row keeps position -1 and gets no data, listeners or tasks.
			if(holder.item.dispatchCode.length()>0){
				holder.btnSerials.setVisibility(showSerials?View.VISIBLE:View.GONE);
				
				holder.codeText.setText(holder.item.dispatchCode);
				holder.nameText.setText(holder.item.priorityCode);
				holder.priceText.setText(String.format(Locale.US,"%.2f",holder.item.volumeM3));
				// Subtotal is volumeM3 × weightKg × exchangeRate − freight; for 2.50 × 4 × 1.0
				// with 1.00 freight it shows 9.00.
				holder.subtotalText.setText(String.format(Locale.US, "%.2f", (holder.item.volumeM3*holder.item.weightKg*holder.item.exchangeRate)-holder.item.freight));
				// The discount row shows only for positive freight, as the amount plus storage as
				// a percentage, e.g. 1.5 and 10 give "1.50(10.0 %)".
				if(holder.item.freight>0.0d){
					holder.discountLabel.setVisibility(View.VISIBLE);
					holder.discountText.setVisibility(View.VISIBLE);
					holder.discountText.setText(String.format("%s%s",String.format(Locale.US, "%.2f",holder.item.freight),(holder.item.freight!=0.0d?String.format(Locale.US, "(%.1f %%)",holder.item.storage):"")));
				}else{
					holder.discountLabel.setVisibility(View.GONE);
					holder.discountText.setVisibility(View.GONE);
				}
				// Tax and total are shown as stored on the detail (total is the insurance field),
				// not recomputed from the subtotal.
				holder.taxText.setText(String.format(Locale.US, "%.2f", holder.item.tax));
				holder.totalText.setText(String.format(Locale.US, "%.2f", holder.item.insurance));

				// Quantity comes from weightKg; a whole value such as 3.0 prints as "3.0" and is
				// cut to "3", while 2.5 stays "2.5".
				String prQty= String.format(Locale.US,"%s",holder.item.weightKg);
				if(prQty.endsWith(".0")){
					prQty=prQty.substring(0,prQty.length()-2);
				}
				
				// The warehouse line shows clientCode and collapses when it is null or empty; the
				// batch label and text below behave the same for clientName.
				if(holder.item.clientCode!=null&&holder.item.clientCode.length()>0){
					holder.warehouseText.setVisibility(View.VISIBLE);
					holder.warehouseText.setText(holder.item.clientCode);
				} else{
					holder.warehouseText.setVisibility(View.GONE);
				}

				if(holder.item.clientName!=null&&holder.item.clientName.length()>0){
					holder.batchText.setVisibility(View.VISIBLE);
					holder.batchText.setText(holder.item.clientName);
					holder.batchLabel.setVisibility(View.VISIBLE);
				} else{
					holder.batchLabel.setVisibility(View.GONE);
					holder.batchText.setVisibility(View.GONE);
				}

				// Set only now, just before the tasks start, so they capture an index that matches
				// the holder.
				holder.position = position;
				
				holder.qtyText.setText(prQty);
				// Put back the placeholder at once, so a recycled row does not show the previous
				// item's image while the new one loads.
				holder.btnImageSearch.setImageResource(R.drawable.item_noimg);
				holder.btnImageSearch.setVisibility(View.VISIBLE);
				holder.categoryText.setText(holder.item.routeName);
				
				//CARGAMOS LA IMAGEN DEL ITEM
				{
					// An embedded signature longer than 8 bytes is decoded from memory; otherwise
					// the image is looked for as a file in the app directory, named by
					// buildImageFileName from orderCode and dispatchCode.
					if(holder.item.signature!=null&&holder.item.signature.length>8){
						final AsyncTask <ViewHolder,Void,android.graphics.Bitmap> imageTask = new AsyncTask <ViewHolder,Void,android.graphics.Bitmap>(){
							ViewHolder viewHolder=null;
							@Override
							protected Bitmap doInBackground(final ViewHolder... params) {
								// Kept in a field so onPostExecute, which runs on the UI thread,
								// can reach the same holder.
								final ViewHolder holder = viewHolder = params[0];
								// Lowest priority keeps image decoding from competing with
								// scrolling.
								Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
						        File imgFl =null;
						        Bitmap bmap=null;
								try{
						        	if(holder.item.signature!=null&&holder.item.signature.length>8){
						        		// If the bytes cannot be decoded, scaling fails; the
						        		// exception is swallowed, null is returned and the
						        		// placeholder stays.
						        		final Bitmap  bitmpImg = BitmapFactory.decodeByteArray(holder.item.signature,0,holder.item.signature.length);
						                bmap = Bitmap.createScaledBitmap(bitmpImg, imageWidth, imageHeight, true);
						        	} else{
										final String path = SyncManager.getAppDirPath(context) + File.separator + TrackingHelper.buildImageFileName(holder.item.orderCode, holder.item.dispatchCode);
										imgFl=new File(path);
										
										if(imgFl.exists()){
											final Bitmap  bitmpImg = BitmapFactory.decodeFile(path);
											bmap = Bitmap.createScaledBitmap(bitmpImg, imageWidth, imageHeight, true);
										}
						        	}
								} catch(final Exception ignored) {}
								return bmap;
							}
							@Override
							protected void onPostExecute(final Bitmap result){
								super.onPostExecute(result);
								// Drop the bitmap when the holder has meanwhile been rebound to
								// another position.
								if(result!=null && viewHolder.position == position){
									try {
										viewHolder.btnImageSearch.setImageBitmap(result);
									} catch(final Exception ignored) {}
								}
							}
						};imageTask.execute(holder);
					} else{
						// Same task without the embedded-bytes branch: only the image file in the
						// app directory is tried.
						final AsyncTask <ViewHolder,Void,android.graphics.Bitmap> imageTask = new AsyncTask <ViewHolder,Void,android.graphics.Bitmap>(){
							ViewHolder viewHolder=null;
							@Override
							protected Bitmap doInBackground(final ViewHolder... params) {
								final ViewHolder holder = viewHolder = params[0];
								Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
						        File imgFl =null;
						        Bitmap bmap=null;
								try{
						        	{
										final String path = SyncManager.getAppDirPath(context) + File.separator + TrackingHelper.buildImageFileName(holder.item.orderCode, holder.item.dispatchCode);
										imgFl=new File(path);
										
										if(imgFl.exists()){
											final Bitmap  bitmpImg = BitmapFactory.decodeFile(path);
											bmap = Bitmap.createScaledBitmap(bitmpImg, imageWidth, imageHeight, true);
										}
						        	}
								} catch(final Exception ignored) {}
								return bmap;
							}
							@Override
							protected void onPostExecute(final Bitmap result){
								super.onPostExecute(result);
								if(result!=null && viewHolder.position == position){
									try {
										viewHolder.btnImageSearch.setImageBitmap(result);
									} catch(final Exception ignored) {}
									
								}
							}
						};imageTask.execute(holder);	
					} 
				}
				
				// The complete button shows on when remark equals "Y"; the transfer button below
				// shows checked when vehicleCode equals "Y".
				holder.btnComplete.setImageResource(DeviceUtils.toStringSafe(holder.item.remark).equals("Y")?R.drawable.ic_menu_baseline_toggle_on:R.drawable.ic_menu_baseline_toggle_off);
				holder.btnTransfer.setImageResource(DeviceUtils.toStringSafe(holder.item.vehicleCode).equals("Y")?R.drawable.btn_check:R.drawable.ic_menu_checkbox_marked_circle_outline_gray);
				
				//ASIGNACIÓN DE EVENTOS
				holder.btnDelete.setOnClickListener(new RemoveImageClickListener(this ,holder,1));
				holder.btnComplete.setOnClickListener(new ItemActionListener(this ,holder,0));
				holder.btnTransfer.setOnClickListener(new ActionClickListener6(this ,holder,1));
				
				holder.btnImageSearch.setOnClickListener(new ActionClickListener(this ,holder,0));
				holder.btnPlus.setOnClickListener(new ClickActionHandler(this ,holder,3));
				holder.btnMinus.setOnClickListener(new ViewClickListener(this ,holder,2));
				
				holder.btnDiscountInfo.setOnClickListener(new ActionClickListener2(this ,holder,0));
				holder.btnSerials.setOnClickListener(new ActionClickListener7(this ,holder,1));
				
				 {
					// The bonus sub-list is rebuilt on every bind from the row's keys and the
					// document warehouse.
					loadBonifList(holder,holder.item.orderCode, holder.item.subCode,document.warehouseCode,
							holder.item.scheduleCode,holder.item.dispatchCode);
				}
				// Taps on bonus entries are routed to a shared listener instance.
				holder.bonifList.setOnItemClickListener(IgnoringItemClickListener.INSTANCE);
				
				//OBTENEMOS LA BANDERA DE DISPONIBILIDAD
				if(sourceTag!=null && sourceTag.length()>0){
					final AsyncTask <ViewHolder,Void,String> stockCheckTask = new AsyncTask <ViewHolder,Void,String>(){
						ViewHolder viewHolder=null;
						
						@Override
						protected String doInBackground( final ViewHolder... params ) {
							final ViewHolder holder = viewHolder =  params[0];
							String res=null;
							try{
								// Each task opens and closes its own database helper, so no
								// connection is shared across rows.
								final AuroraDbHelper databaseHelper = new AuroraDbHelper(context);
								final SQLiteDatabase db = databaseHelper.getReadableDatabase();
						    	final double qty = StockLocationQuery.getStockQty(db,holder.item.orderCode, holder.item.subCode,
						    			holder.item.dispatchCode,sourceTag, holder.item.scheduleCode);
						    	db.close();
								databaseHelper.close();
								// "ok" means the stock is known (not negative) but below the row
								// quantity; stock 3 against quantity 5 flags the row, while stock
								// 5 or a negative result does not.
								if(qty>=0 && qty<holder.item.weightKg){
									res="ok";
								}
							}catch(final Exception ignored) {
							}
							return res;
						}
						@Override
						protected void onPostExecute( final String result ){
								super.onPostExecute(result);
								// Red marks a shortage for the row still bound to this position;
								// every other outcome, including a failed query, sets black.
								if(result!=null&&result.equals("ok") && viewHolder.position == position){
									try {
										viewHolder.qtyText.setTextColor(Color.RED);
									} catch(final Exception ignored) {}
								} else{
									try {
										viewHolder.qtyText.setTextColor(Color.BLACK);
									} catch(final Exception ignored) {}
								}
							}
					};
					stockCheckTask.execute(holder);	
				}
			}
			
			return rowView;
		} catch (final Exception e) {
			// Any binding failure is shown as a toast and the partly bound row is still returned,
			// so the list keeps drawing.
			e.printStackTrace();
			DeviceUtils.showToast(this.context,e.getMessage()+" Excepcion al cargar item");
			return rowView;
		}
		
	}
	
	/**
	 * Carga la lista de bonificaciones del item
	 * @param holder ViewHolder
	 * @param idComp GENENT_CODE
	 * @param idSubCd GENSUB_CODE
	 * @param idWare bodega del documento
	 * @param idLine SCHCON_CODE
	 * @param idItem INVITM_CODE
	 */
	public final void loadBonifList(final ViewHolder holder,String idComp,String idSubCd,String idWare,String idLine,String idItem){
		// cargar la lista de sub items
		try{
			// A fresh PromoItemAdapter is built on each call; the list is shown only when it has
			// entries, otherwise hidden and the previous adapter is left unused.
			holder.bonifList.setVisibility(View.VISIBLE);
			final PromoItemAdapter adapter=new PromoItemAdapter(context,idComp,idSubCd,idWare,idLine,idItem);
			if(adapter.count>0){
				holder.bonifList.setAdapter(adapter);
			} else{
				holder.bonifList.setVisibility(View.GONE);
			}
		} catch(final Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Abre activity con la info de inventario del item
	 */
	public final void openItemInfo(final ViewHolder holder){
		//ITEM INFO
		try{
			// Only real items open the info screen; the four keys identify the item to
			// INVR_ITEM_INFOActivity.
			if(holder.item.dispatchCode.length()>0){
				final Intent intent = new Intent(this.context,INVR_ITEM_INFOActivity.class);
				intent.putExtra("GENENT_CODE",holder.item.orderCode);
				intent.putExtra("GENSUB_CODE",holder.item.subCode);
				intent.putExtra("SCHCON_CODE",holder.item.scheduleCode);
				intent.putExtra("INVITM_CODE",holder.item.dispatchCode);
				this.context.startActivity(intent);
			}
		}catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Actualiza la cantidad del item
	 * @param newQty nueva cantidad del item
	 */
	public final boolean updateItemQuantity(final ViewHolder holder, final double newQty){
		// Returns true only when the promotion recalculation produced a detail and it replaced the
		// list entry; every other path leaves the quantity as it was.
		boolean res=false;
		// Position -1 (unbound or empty row) and indexes past the list are rejected before any
		// database work.
		if(holder.item!=null&&holder.item.dispatchCode.length()!=0&&(holder.position>=0&&holder.position<this.items.size())){
			final AuroraDbHelper databaseHelper = new AuroraDbHelper(context);
			final SQLiteDatabase db = databaseHelper.getReadableDatabase();
			// Kept so the item can be restored when the recalculation fails or throws.
			final double oldQty=holder.item.weightKg;
			try {
				// A nonzero count of warehouse-split sales for this line blocks editing here; the
				// user is told to edit per warehouse instead.
				final double exist=WarehouseSaleDao.countWarehouseSales(holder.item.orderCode, holder.item.subCode, document.warehouseCode, holder.item.scheduleCode, holder.item.dispatchCode,db);
				if(exist==0){
					// Set before the call because holder.item itself is passed to
					// applyItemPromotions along with the new quantity.
					holder.item.weightKg=newQty;
					TruckOrderDetail updatedItem=null;
					updatedItem=app.sales.ItemSalesDb.applyItemPromotions(holder.item.orderCode,holder.item.subCode, holder.item.scheduleCode,
							holder.item.dispatchCode,newQty, sourceType, sourceDate,sourceCode, holder.item.storage, 
							holder.item.volumeM3, document.schvisCode,db,holder.item,null,sourceSeries,sourceNumber,
							sourceLine,sourceRef,sourceNote,null,-1L,-1L,null,true);
					// When the static lastError is "retry", the call is repeated once with 0.0 in
					// place of the item's storage value.
					if(updatedItem==null && ItemSalesDb.lastError.equals("retry") ) {
							updatedItem=app.sales.ItemSalesDb.applyItemPromotions(holder.item.orderCode,holder.item.subCode, holder.item.scheduleCode,
								holder.item.dispatchCode,newQty, sourceType, sourceDate,sourceCode, 0.0, 
								holder.item.volumeM3, document.schvisCode,db,holder.item,null,sourceSeries,sourceNumber,
								sourceLine,sourceRef,sourceNote,null,-1L,-1L,null,true);
					}
					// Success needs a result with a code; the result then replaces both the
					// holder's item and the list entry, so later getItem calls see the new values.
					if(updatedItem!=null && updatedItem.dispatchCode != null){
						holder.item=updatedItem;
						this.items.set(holder.position, updatedItem);
						res=true;
					} else{
						// On failure the quantity goes back, the user sees lastError, and
						// validateAll runs on the same line keys.
						holder.item.weightKg=oldQty;
						DeviceUtils.showToast(this.context, "Error Actualizando Item:" + holder.item.dispatchCode + " - " + ItemSalesDb.lastError);
						TrackingHelper.validateAll(holder.item.orderCode, holder.item.subCode , holder.item.scheduleCode , holder.item.dispatchCode,db);
						res=false;
					}
				} else{
					DeviceUtils.showToast(this.context,"Debe Editar por bodega");
					res=false;
				}
				db.close();
				databaseHelper.close();
			}catch(final Exception e){
				// Restore only if success was not yet reached; closeResources then handles the
				// helper and connection, since the normal close calls were skipped.
				if(!res){
					holder.item.weightKg=oldQty;
				}
				UtilHelper.closeResources(e,db,databaseHelper);
				DeviceUtils.showToast(this.context,e.getMessage()+" Excepcion al actualizar cantidades");
			}
		}
		return res;
	}
	
	/**
	 * Actualiza la cantidad del item
	 * @param addQty cantidad a adicionar
	 */
	public final void adjustQuantity(final ViewHolder holder, int addQty){
		try{
			if(holder.item!=null&&holder.item.dispatchCode.length()!=0&&(holder.position>=0&&holder.position<this.items.size())){
				// Starts from the typed text rather than weightKg, so a hand-edited quantity is
				// the base for the step.
				double newQty = DeviceUtils.parseDoubleSafe(holder.qtyText.getText().toString().trim());
				newQty=newQty+addQty;
				// Results of zero or less are ignored, so the minus button cannot take a line
				// below one unit.
				if(newQty>0){
					// ajusta la cantidad al multiplo del factor en la direccion del cambio
					if(holder.item.factor>1){
						int modulo = (int)(newQty%holder.item.factor);
						if(modulo>0){
							if(addQty>0){
								newQty+=((int)(holder.item.factor-modulo));
							} else if(addQty<0){
								newQty-=modulo;
							}
						}
					}
					// Same whole-number trimming as getView, so 12.0 is shown as "12".
					String strQty= String.format(Locale.US,"%s",newQty);
					if(strQty.endsWith(".0")){
						strQty=strQty.substring(0,strQty.length()-2);
					}
					// Checked again because rounding down can reach zero: factor 6, text 5, −1
					// gives 4, remainder 4, so 0, and nothing is updated.
					if(newQty>0){
						// The fields are refreshed from the recalculated detail only after a
						// successful update; otherwise the text keeps what the user typed.
						if(updateItemQuantity(holder,newQty)){
							holder.qtyText.setText(strQty);
							holder.priceText.setText(String.format(Locale.US,"%.2f",holder.item.volumeM3));
							holder.subtotalText.setText(String.format(Locale.US, "%.2f", (holder.item.volumeM3*holder.item.weightKg*holder.item.exchangeRate-holder.item.freight)));
							// Here the percentage is shown with two decimals, unlike the one
							// decimal getView uses.
							holder.discountText.setText(String.format(Locale.US, "%.2f%s",holder.item.freight,holder.item.freight!=0.0?String.format(Locale.US, "(%.2f %%)",holder.item.storage):""));
							holder.discountLabel.setVisibility(holder.item.freight>0.0d?View.VISIBLE:View.GONE);
							holder.discountText.setVisibility(holder.item.freight>0.0d?View.VISIBLE:View.GONE);
							holder.taxText.setText(String.format(Locale.US, "%.2f", holder.item.tax));
							// Total here is the stored insurance value, as getView shows it.
							holder.totalText.setText(String.format(Locale.US, "%.2f", holder.item.insurance));	
							
							// Reloaded because a new quantity can change which bonuses apply.
							loadBonifList(holder,holder.item.orderCode, holder.item.subCode,document.warehouseCode,
									holder.item.scheduleCode,holder.item.dispatchCode);
						}
					}
				}
			}
		}catch (final  Exception e) {
			e.printStackTrace();
			DeviceUtils.showToast(this.context,e.getMessage()+" Excepcion al editar cantidades");
		}
	}
	

	
	@Override
	public final int getCount(){
		return this.count;
	}
	
	
	@Override
	public final Object getItem (final int position) {
		// A negative index makes get throw, which is caught; it and any index past the end yield
		// the placeholder below.
		try{
			if(this.items!=null && this.items.size()>position){
				return this.items.get(position);
			}
		}catch (final Exception ignored) {
		}
		// The placeholder's empty code is the value getView, openItemInfo and the quantity methods
		// check to treat a row as having no item.
		final TruckOrderDetail empty = new TruckOrderDetail();
		empty.dispatchCode="";
		return empty;
	}
	
	
	@Override
	public final long getItemId(final int ignored){
		// Every row reports id 0, so the list cannot tell rows apart by id.
		return 0;
	}
}
