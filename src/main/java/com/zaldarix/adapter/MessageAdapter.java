/*
 * Turns a list of IMMessage objects into chat rows for a ListView. getItemViewType maps each
 * message's kind and its isCom flag to one of thirteen view type numbers, and getView sends each
 * row to the matching builder. The text, image, voice and system builders inflate a layout on
 * first use, keep its child views in a holder stored as the view's tag, and on recycling rebind
 * avatar, content, send status and an optional timestamp header. ResourceIDFinder must be set up
 * in the constructor before any row is built, because every layout, id and drawable is looked up
 * by name through it.
 */
package com.zaldarix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldarix.adapter.listener.MessageAdapterItemClickListener;
import com.zaldarix.adapter.listener.MessageImageListener;
import com.zaldarix.adapter.listener.MessageImageLongListener;
import com.zaldarix.adapter.listener.MessageImageResendListener;
import com.zaldarix.adapter.listener.MessageTextLongListener;
import com.zaldarix.adapter.listener.MessageTextRecendListener;
import com.zaldarix.adapter.listener.MessageVoiceRecendListener;
import com.zaldarix.adapter.listener.VoicePlayListener;
import com.zaldarix.adapter.viewholder.DateHolder;
import com.zaldarix.adapter.viewholder.ImageHolder;
import com.zaldarix.adapter.viewholder.TextHolder;
import com.zaldarix.adapter.viewholder.VoiceHolder;
import com.zaldarix.emojicon.emoji.Objects;
import com.zaldarix.internet.DownLoadAPI;
import com.zaldarix.model.FilePath;
import com.zaldarix.model.IMMessage;
import com.zaldarix.model.Upload;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.CircleImageView;
import com.cyvelix.view.EmojiconTextView;
import com.cyvelix.view.MaskImage;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.support.imageloader.core.KF5ImageLoader;

import java.io.File;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	/**
	 * Each kind has separate receive and send type numbers because the builders inflate different
	 * left and right layouts, and ListView only hands back a recycled row of the same type.
	 */
	private static final int MESSAGE_TYPE_RECV_TXT = 0; // 文字

	private static final int MESSAGE_TYPE_SENT_TXT = 1; // 文字

	private static final int MESSAGE_TYPE_SENT_IMAGE = 2; // 图片

	private static final int MESSAGE_TYPE_RECV_IMAGE = 3; // 图片

	private static final int MESSAGE_TYPE_RECV_FILE = 9; //文件

	private static final int MESSAGE_TYPE_SENT_FILE = 8; //文件

	private static final int MESSAGE_TYPE_RECV_GIF = 11; // gif

	private static final int MESSAGE_TYPE_SENT_GIF = 10; // gif

	private static final int MESSAGE_TYPE_RECV_LOCATION = 5; //地址

	private static final int MESSAGE_TYPE_SENT_LOCATION = 4; //地址

	private static final int MESSAGE_TYPE_RECV_VOICE = 7; //声音

	private static final int MESSAGE_TYPE_SENT_VOICE = 6; // 声音

	private static final int MESSAGE_TYPE_SYSTEME = 12; // 系统消息

	private static final int HANDLE_IMAGE_UPLOADING = 200;
	private static final int HANDLE_IMAGE_UPLOAD_SUCCESS = 100;
	private static final int HANDLE_IMAGE_UPLOAD_FAILED = 300;

	private Context context;

	public static final String TAG = "KF5";

	/**
	 * The constructor keeps the caller's list reference as is, so a caller who changes the list
	 * must call notifyDataSetChanged for rows to rebind.
	 */
	private List<IMMessage> coll;

	/**
	 * Taken from VoicePlayListener.getInstance in the constructor, passed to every voice row's
	 * click listener, and torn down through onDestory.
	 */
	private VoicePlayListener voicePlayListener;

	private ListView listView;

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/**
	 * ResourceIDFinder.init runs here so that the name-based layout, id and drawable lookups in
	 * every builder have a context to resolve against.
	 */
	public MessageAdapter(Context context, List<IMMessage> coll) {
		this.coll = coll;
		this.context = context;
		// 语音播放的监听
		voicePlayListener = VoicePlayListener.getInstance();
		ResourceIDFinder.init(context);
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public IMMessage getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the position, so an id changes whenever a message is inserted before that
		// row.
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		Object entity = coll.get(position);
		if (entity instanceof IMMessage) {
			IMMessage chatMessage = (IMMessage) entity;
			switch (chatMessage.getMessageType()) {
			case TEXT:
				return chatMessage.isCom() ? MESSAGE_TYPE_RECV_TXT
						: MESSAGE_TYPE_SENT_TXT;
			case IMAGE:
				return chatMessage.isCom() ? MESSAGE_TYPE_RECV_IMAGE
						: MESSAGE_TYPE_SENT_IMAGE;
			case VOICE:
				return chatMessage.isCom() ? MESSAGE_TYPE_RECV_VOICE
						: MESSAGE_TYPE_SENT_VOICE;
			case SYSTEM:
				return MESSAGE_TYPE_SYSTEME;
			default:
				break;
			}
		}
		// Such rows are not recycled, and getView binds them as text.
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public int getViewTypeCount() {
		// The type numbers run from 0 to 12, and ListView requires every returned type to be below
		// this count, so thirteen covers them all.
		return 13;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// convertView is either null or a row this adapter built earlier for the same type, so
		// each builder can read its holder from the tag without checking the holder's class.
		int type = getItemViewType(position);
		IMMessage entity = getItem(position);
		View view = null;
		switch (type) {
		case MESSAGE_TYPE_RECV_TXT:
		case MESSAGE_TYPE_SENT_TXT:
			view = getMessageViewWithText(context, position, convertView, parent, entity);
			break;
		case MESSAGE_TYPE_RECV_IMAGE:
		case MESSAGE_TYPE_SENT_IMAGE:
			view = getMessageViewWithImage(context, position, convertView, parent, entity);
			break;
		case MESSAGE_TYPE_RECV_FILE:
		case MESSAGE_TYPE_SENT_FILE:
			view = getMessageViewWithFile(context, position, convertView, parent, entity);
			break;
		case MESSAGE_TYPE_RECV_GIF:
		case MESSAGE_TYPE_SENT_GIF:
			view = getmessageViewWithGif(context, position, convertView, parent, entity);
			break;
		case MESSAGE_TYPE_SENT_VOICE:
		case MESSAGE_TYPE_RECV_VOICE:
			view = getMessageViewWithVoice(context, position, convertView, parent, entity, voicePlayListener);
			break;
		case MESSAGE_TYPE_SYSTEME:
			view = getMessageViewWithSystem(context, position, convertView, parent, entity);
			break;
		default:
			view = getMessageViewWithText(context, position, convertView, parent, entity);
		}
		return view;
	}
	@SuppressLint("InflateParams")
	public View getmessageViewWithGif(Context context, int position, View convertView, ViewGroup parent, Object entity) {
		return convertView;
	}

	@SuppressLint("InflateParams")
	public static View getMessageViewWithFile(Context context,int position, View convertView, ViewGroup paren, Object entity) {
		return convertView;
	}

	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	public View getMessageViewWithImage(Context context,int position, View convertView, ViewGroup parent, Object entity) {
		if (entity instanceof IMMessage) {
			final IMMessage msg = (IMMessage)entity;
			boolean isComMsg = msg.isCom();
			ImageHolder holder = null;
			if (convertView == null) {
				holder = new ImageHolder();
				if (isComMsg) {
					convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("message_item_with_image_left"), null, false);
				} else {
					convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("message_item_with_image_right"), null, false);
				}
				holder.imageView = (CircleImageView) convertView.findViewById(ResourceIDFinder.getResIdID("message_item_with_image_head_img"));
				holder.maskImage = (MaskImage)convertView.findViewById(ResourceIDFinder.getResIdID("message_item_with_image_content_img"));
				holder.tvDate = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("tvDate"));
				// Only outgoing layouts contain the progress bar and progress layout, so holders
				// for incoming rows leave both fields null and every later use of them is guarded
				// by !isComMsg.
				if (!isComMsg) {
					holder.progressBar = (ProgressBar) convertView.findViewById(ResourceIDFinder.getResIdID("progressbar"));
					holder.relativeLayout = (RelativeLayout) convertView.findViewById(ResourceIDFinder.getResIdID("progress_layout"));
				}
				convertView.setTag(holder);
			} else {
				holder = (ImageHolder)convertView.getTag();
				if (!isComMsg) {
					holder.progressBar = (ProgressBar) convertView.findViewById(ResourceIDFinder.getResIdID("progressbar"));
					holder.relativeLayout = (RelativeLayout) convertView.findViewById(ResourceIDFinder.getResIdID("progress_layout"));
				}
			}
			if (msg != null) {
				Upload upload = msg.getUpload();
				//读取图片尺寸
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Only the bounds of the local file are decoded, and no pixel memory is allocated.
				// outWidth and outHeight then give the image's pixel size, which is copied into the
				// view's layout size. A remote image has no file to read, so its bubble keeps
				// wrap_content and takes the loaded image's size.
				options.inJustDecodeBounds = true;
				NBSBitmapFactoryInstrumentation.decodeFile(upload.getLocalPath(), options);
				// For example, a 640 by 480 local file sets the picture's layout size to 640 by
				// 480 pixels, and a width or height not above zero falls back to WRAP_CONTENT.
				ViewGroup.LayoutParams params = holder.maskImage.getLayoutParams();
				params.width = options.outWidth > 0 ? options.outWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
				params.height = options.outHeight > 0 ? options.outHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
				holder.maskImage.setLayoutParams(params);
				//设置点击监听
				holder.maskImage.setOnClickListener(new MessageImageListener(position));
				holder.maskImage.setOnLongClickListener(new MessageImageLongListener(position));
				//加载图片
				String tag;
				// The source is the local file when a local path is set and the file exists;
				// otherwise it is the upload URL, so a sent image whose local copy was deleted
				// still loads from the server.
				if (!TextUtils.isEmpty(upload.getLocalPath())) {
					tag = upload.getLocalPath();
					File file = new File(tag);
					if (file.exists()) {
						tag = upload.getLocalPath();
					} else {
						tag = upload.getUrl();
					}
				} else {
					tag = upload.getUrl();
				}
				holder.maskImage.setTag(tag);
				// Each load is guarded by comparing its source with the view's tag, which was set
				// just above using the same choice of local file or URL.
				if (!TextUtils.isEmpty(upload.getLocalPath())) {
					File file = new File(upload.getLocalPath());
					if (file.exists()) {
						if (TextUtils.equals(upload.getLocalPath(), (String)holder.maskImage.getTag())) {
							KF5ImageLoader.getInstance().displayImage("file://" + upload.getLocalPath(), holder.maskImage);
						}
					} else {
						if (TextUtils.equals(upload.getUrl(), (String)holder.maskImage.getTag())) {
							KF5ImageLoader.getInstance().displayImage(upload.getUrl(), holder.maskImage);
						}
					}
				} else {
					if (TextUtils.equals(upload.getUrl(), (String)holder.maskImage.getTag())) {
						KF5ImageLoader.getInstance().displayImage(upload.getUrl(), holder.maskImage);
					}
				}
				//加载头像
				if (isComMsg) {
					KF5ImageLoader.getInstance().displayImage("drawable://" + ResourceIDFinder.getResDrawableID("agent"), holder.imageView);
				} else {
					KF5ImageLoader.getInstance().displayImage("drawable://" + ResourceIDFinder.getResDrawableID("end_user"), holder.imageView);
				}
				// Status 1 shows the spinner, 0 hides it, and -1 hides it and shows the failed
				// drawable with a listener that resends the message at this position; any other
				// value leaves the row's previous state as it was.
				if (msg.getStatus() == 1) {
					if (!isComMsg) {
						holder.progressBar.setVisibility(View.VISIBLE);
						// Resetting the background and click listener clears a failed drawable and
						// resend tap that a recycled row may still carry.
						holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
						holder.relativeLayout.setOnClickListener(null);
					}
				} else if (msg.getStatus() == 0) {
					if (!isComMsg) {
						holder.progressBar.setVisibility(View.GONE);
						holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
						holder.relativeLayout.setOnClickListener(null);
					}
				} else if (msg.getStatus() == -1) {
					if (!isComMsg) {
						holder.progressBar.setVisibility(View.GONE);
						holder.relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(ResourceIDFinder.getResDrawableID("message_send_failed_img_drawable")));
						holder.relativeLayout.setOnClickListener(new MessageImageResendListener(position));
					}
				}
				// The first row always shows its time; a later row shows it only when its created
				// value is more than 120 above the row before it, so 1000 followed by 1121 shows a
				// header and 1000 followed by 1120 does not.
				if (position == 0) {
					holder.tvDate.setText(Utils.getDetailTime(msg.getCreated()));
					holder.tvDate.setVisibility(View.VISIBLE);
				} else {
					IMMessage temp = getItem(position - 1);
					if (temp != null && msg.getCreated() - temp.getCreated() > 2 * 60) {
						holder.tvDate.setText(Utils.getDetailTime(msg.getCreated()));
						holder.tvDate.setVisibility(View.VISIBLE);
					} else {
						holder.tvDate.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}


	@SuppressLint("InflateParams")
	public View getMessageViewWithMap(Context context,int position, View convertView, ViewGroup parent, Objects entity) {

		return convertView;
	}

	@SuppressLint("InflateParams")
	public View getMessageViewWithText(Context context,int position, View convertView, ViewGroup parent, Object entity) {
		if (entity instanceof IMMessage) {
			IMMessage msg = (IMMessage) entity;
			boolean isComMsg = msg.isCom();
			TextHolder holder = null;
			if (convertView == null) {
				holder = new TextHolder();
				if (isComMsg) {
					convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("message_item_with_text_left"), null, false);
				} else {
					convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("message_item_with_text_right"), null, false);
				}
				holder.headImg = (CircleImageView) convertView.findViewById(ResourceIDFinder.getResIdID("message_item_with_text_head_img"));
				holder.contentText = (EmojiconTextView) convertView.findViewById(ResourceIDFinder.getResIdID("message_item_with_text"));
				holder.tvDate = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("tvDate"));
				if (!isComMsg) {
					holder.progressBar = (ProgressBar) convertView.findViewById(ResourceIDFinder.getResIdID("progressbar"));
					holder.failLayout = (RelativeLayout) convertView.findViewById(ResourceIDFinder.getResIdID("progress_layout"));
				}
				convertView.setTag(holder);
			} else {
				// Outgoing rows look up the progress bar and progress layout again on every
				// rebind, so the holder fields always point at this row's children.
				holder = (TextHolder) convertView.getTag();
				if (!isComMsg) {
					holder.progressBar = (ProgressBar) convertView.findViewById(ResourceIDFinder.getResIdID("progressbar"));
					holder.failLayout = (RelativeLayout) convertView.findViewById(ResourceIDFinder.getResIdID("progress_layout"));
				}
			}
			if (isComMsg) {
				KF5ImageLoader.getInstance().displayImage("drawable://" + ResourceIDFinder.getResDrawableID("agent"), holder.headImg);
			} else {
				KF5ImageLoader.getInstance().displayImage("drawable://" + ResourceIDFinder.getResDrawableID("end_user"), holder.headImg);
			}
			holder.contentText.setText(msg.getMessage());
			// The long-press listener is rebuilt with the current position so it never acts on a
			// recycled row's old message.
			holder.contentText.setOnLongClickListener(new MessageTextLongListener(position));
			// Incoming holders never set progressBar, so this null check skips the send-status
			// block for them, and the inner !isComMsg checks also exclude them.
			if (holder.progressBar != null) {
				if (msg.getStatus() == 1) {
					if (!isComMsg) {
						holder.progressBar.setVisibility(View.VISIBLE);
						holder.failLayout.setBackgroundColor(Color.TRANSPARENT);
						holder.failLayout.setOnClickListener(null);
					}
				} else if (msg.getStatus() == 0) {
					if (!isComMsg) {
						holder.progressBar.setVisibility(View.GONE);
						holder.failLayout.setBackgroundColor(Color.TRANSPARENT);
						holder.failLayout.setOnClickListener(null);
					}
				} else if (msg.getStatus() == -1) {
					if (!isComMsg) {
						holder.progressBar.setVisibility(View.GONE);
						holder.failLayout.setBackgroundDrawable(context.getResources().getDrawable(ResourceIDFinder.getResDrawableID("message_send_failed_img_drawable")));
						holder.failLayout.setOnClickListener(new MessageTextRecendListener(position));
					}
				}
			}
			// Uses the same header rule as image rows: always for the first row, otherwise only
			// after a gap of more than 120 in created values.
			if (position == 0) {
				holder.tvDate.setText(Utils.getDetailTime(msg.getCreated()));
				holder.tvDate.setVisibility(View.VISIBLE);
			} else {
				IMMessage temp = getItem(position - 1);
				if (temp != null && msg.getCreated() - temp.getCreated() > 2 * 60) {
					holder.tvDate.setText(Utils.getDetailTime(msg.getCreated()));
					holder.tvDate.setVisibility(View.VISIBLE);
				} else {
					holder.tvDate.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	@SuppressLint("InflateParams")
	public View getMessageViewWithVoice(Context context,int position, View convertView, ViewGroup parent, Object entity, VoicePlayListener voicePlayListener) {
		if (entity instanceof IMMessage) {
			IMMessage msg = (IMMessage)entity;
			boolean isComMsg = msg.isCom();
			VoiceHolder holder = null;
			if (convertView == null) {
				holder = new VoiceHolder();
				if (isComMsg) {
					convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("message_item_with_voice_left"), null, false);
				} else {
					convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("message_item_with_voice_right"), null, false);
				}
				holder.headImg = (CircleImageView) convertView.findViewById(ResourceIDFinder.getResIdID("message_item_with_voice_head_img"));
				holder.textViewLength = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("message_item_with_voice"));
				holder.tvDate = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("tvDate"));
				if (!isComMsg) {
					holder.relativeLayout = (RelativeLayout) convertView.findViewById(ResourceIDFinder.getResIdID("progress_layout"));
					holder.progressBar = (ProgressBar) convertView.findViewById(ResourceIDFinder.getResIdID("progressbar"));
				}
				convertView.setTag(holder);
			} else {
				holder = (VoiceHolder) convertView.getTag();
				if (!isComMsg) {
					// Unlike the text and image rows, the outgoing-only children are looked up
					// again only when the recycled holder has none.
					if (holder.relativeLayout == null) {
						holder.relativeLayout = (RelativeLayout) convertView.findViewById(ResourceIDFinder.getResIdID("progress_layout"));
					}
					if (holder.progressBar == null) {
						holder.progressBar = (ProgressBar) convertView.findViewById(ResourceIDFinder.getResIdID("progressbar"));
					}
				}
			}
			try {
				// Measuring with UNSPECIFIED specs gives the label's natural width with its
				// current text, which becomes the minimum width before any per-second growth.
				int width = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				int height = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				holder.textViewLength.measure(width, height);
				int m_width = holder.textViewLength.getMeasuredWidth();
				// The click listener gets the message, the shared voice listener and the position,
				// so playback works from the row's own data.
				holder.textViewLength.setOnClickListener(new MessageAdapterItemClickListener(msg, voicePlayListener, position));
				Upload upload = msg.getUpload();
				String uploadLocalPath = upload.getLocalPath();
				// A local path decides the route even when its file is missing, and in that case
				// the URL is not tried and the label is left unchanged.
				if (!TextUtils.isEmpty(uploadLocalPath)) {
					File file = new File(uploadLocalPath);
					if (file.exists()) {
						// MediaPlayer.create returns null when the file cannot be prepared, so the
						// length and width are set only on success. The player only reads the length
						// and is released at once.
						holder.mediaPlayer = MediaPlayer.create(context, Uri.parse(file.getAbsolutePath()));
						if (holder.mediaPlayer != null) {
							int length = holder.mediaPlayer.getDuration() / 1000;
							holder.mediaPlayer.release();
							holder.textViewLength.setText(length + "''");
							// With a display width of 1080 and a measured label of 120, width_all
							// is 720 and each second adds (720 - 120) / 60 = 10, so a 15-second
							// clip is 270 wide and a 60-second clip reaches 720.
							double width_all = (Utils.getDisplayWidth(context) / 3) * 2;
							double width_calculate = (width_all - m_width) / 60;
							ViewGroup.LayoutParams params = holder.textViewLength.getLayoutParams();
							params.width = (int)(m_width + length * width_calculate);
							params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							holder.textViewLength.setLayoutParams(params);
						}
					}
				} else {
					String uploadUrl = upload.getUrl();
					if (!TextUtils.isEmpty(uploadUrl)) {
						// The file name is the text after the last '='; a URL ending in
						// name=abc.amr gives abc.amr, and a URL with no '=' gives the whole URL,
						// which isPlainFileName then rejects if it contains a slash.
						String fileName = uploadUrl.substring(uploadUrl.lastIndexOf("=") + 1, uploadUrl.length());
						if (isPlainFileName(fileName)) {
							// The name is checked before being appended to FilePath.SAVE_RECORDER,
							// so it cannot contain a path separator or be one of the dot names.
							File file = new File(FilePath.SAVE_RECORDER + fileName);
							if (file.exists()) {
								holder.mediaPlayer = MediaPlayer.create(context, Uri.parse(file.getAbsolutePath()));
								if (holder.mediaPlayer != null) {
									int length = holder.mediaPlayer.getDuration() / 1000;
									holder.mediaPlayer.release();
									holder.textViewLength.setText(length + "''");
									double width_all = (Utils.getDisplayWidth(context) / 3) * 2;
									double width_calculate = (width_all - m_width) / 60;
									ViewGroup.LayoutParams params = holder.textViewLength.getLayoutParams();
									params.width = (int)(m_width + length * width_calculate);
									params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
									holder.textViewLength.setLayoutParams(params);
								}
							} else {
								// With no cached copy, the label is cleared and a download is
								// started under the same file name that the lookup above uses.
								holder.textViewLength.setText("");
								DownLoadAPI.INSTANCE.startVoiceDownLoad(context, uploadUrl, fileName);
							}
						}
					}
				}
				//加载头像
				if (isComMsg) {
					KF5ImageLoader.getInstance().displayImage("drawable://" + ResourceIDFinder.getResDrawableID("agent"), holder.headImg);
				} else {
					KF5ImageLoader.getInstance().displayImage("drawable://" + ResourceIDFinder.getResDrawableID("end_user"), holder.headImg);
				}
				// Sent voice rows use the same status mapping as text and image rows, with a voice
				// resend listener for status -1.
				if (!isComMsg) {
					if (msg.getStatus() == 1) {
						holder.progressBar.setVisibility(View.VISIBLE);
						holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
						holder.relativeLayout.setOnClickListener(null);
					} else if (msg.getStatus() == 0) {
						holder.progressBar.setVisibility(View.GONE);
						holder.relativeLayout.setBackgroundColor(Color.TRANSPARENT);
						holder.relativeLayout.setOnClickListener(null);
					} else if (msg.getStatus() == -1) {
						holder.progressBar.setVisibility(View.GONE);
						holder.relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(ResourceIDFinder.getResDrawableID("message_send_failed_img_drawable")));
						holder.relativeLayout.setOnClickListener(new MessageVoiceRecendListener(position));
					}
				}
				if (position == 0) {
					holder.tvDate.setText(Utils.getDetailTime(msg.getCreated()));
					holder.tvDate.setVisibility(View.VISIBLE);
				} else {
					IMMessage temp = getItem(position - 1);
					if (temp != null && msg.getCreated() - temp.getCreated() > 2 * 60) {
						holder.tvDate.setText(Utils.getDetailTime(msg.getCreated()));
						holder.tvDate.setVisibility(View.VISIBLE);
					} else {
						holder.tvDate.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	public View getMessageViewWithDate(Context context,int position, View convertView, ViewGroup parent, Object entity) {
		if (entity instanceof IMMessage) {
			IMMessage msg = (IMMessage)entity;
			DateHolder holder = null;
			if (convertView == null) {
				holder = new DateHolder();
				convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("message_item_with_date"), null, false);
				holder.textView = (TextView)convertView.findViewById(ResourceIDFinder.getResIdID("message_item_date"));
				convertView.setTag(holder);
			} else {
				holder = (DateHolder) convertView.getTag();
			}
			if (msg != null) {
				holder.textView.setText(Utils.getDetailTime(msg.getCreated()));
			}
		}
		return convertView;
	}

	@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
	public View getMessageViewWithSystem(Context context,int position, View convertView, ViewGroup parent, Object entity) {
		if (entity instanceof IMMessage) {
			IMMessage msg = (IMMessage)entity;
			// System rows share DateHolder with date rows, and here both its textView and its
			// tvDate are filled in.
			DateHolder holder = null;
			if (convertView == null) {
				holder = new DateHolder();
				convertView = LayoutInflater.from(context).inflate(ResourceIDFinder.getResLayoutID("message_item_with_system"), null, false);
				holder.textView = (TextView)convertView.findViewById(ResourceIDFinder.getResIdID("message_item_system"));
				holder.tvDate = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("tvDate"));
				convertView.setTag(holder);
			} else {
				holder = (DateHolder) convertView.getTag();
			}
			if (msg != null) {
				holder.textView.setText(msg.getMessage());
				if (position == 0) {
					holder.tvDate.setText(Utils.getDetailTime(msg.getCreated()));
					holder.tvDate.setVisibility(View.VISIBLE);
				} else {
					IMMessage temp = getItem(position - 1);
					if (temp != null && msg.getCreated() - temp.getCreated() > 2 * 60) {
						holder.tvDate.setText(Utils.getDetailTime(msg.getCreated()));
						holder.tvDate.setVisibility(View.VISIBLE);
					} else {
						holder.tvDate.setVisibility(View.GONE);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Forwards teardown to the voice listener obtained in the constructor; the null check skips
	 * the call when getInstance gave no instance.
	 */
	public void onDestory() {
		if (voicePlayListener != null) {
			voicePlayListener.onDestroy();
		}
	}

	/**
	 * Accepts a name only if it is non-empty, has no forward or back slash, and is not "." or
	 * ".."; for example, "a.amr" passes while "../a.amr", "" and ".." fail.
	 */
	private static boolean isPlainFileName(String name) {
		return !TextUtils.isEmpty(name)
				&& name.indexOf('/') < 0
				&& name.indexOf('\\') < 0
				&& !".".equals(name)
				&& !"..".equals(name);
	}

}
