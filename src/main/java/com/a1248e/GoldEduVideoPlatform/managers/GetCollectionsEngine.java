/*
 * Sends one collections request for a user as soon as it is constructed and reports the outcome
 * through IGetCollectionsListener. The user name goes into the request parameters and also into
 * markedData, which SesionsEngine hands back with the response, so the callbacks report the name
 * the request was made for. cancelRequset clears the listener before it cancels the session tag,
 * so a reply that still arrives reaches no callback.
 */
package com.a1248e.GoldEduVideoPlatform.managers;

import com.a1248e.GoldEduVideoPlatform.dataStruc.CollectionInfo;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.CollectionsSeseionData;
import com.a1248e.GoldEduVideoPlatform.dataStruc.sesions.SesionsOrgData;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsConnectingType;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsEngine;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsProtocol;
import com.a1248e.GoldEduVideoPlatform.service.sesions.SesionsResultState;

import java.util.ArrayList;
import java.util.HashMap;

public class GetCollectionsEngine {

	private String _sessionTag;
	private String _un;
	private IGetCollectionsListener _callBack;

	/**
	 * Each instance sends exactly one request, from this constructor.
	 */
	public GetCollectionsEngine(String sessionTag, String un, IGetCollectionsListener callBack) {
		_callBack = callBack;
		_sessionTag = sessionTag;
		_un = un;
		start();
	}

	private void start() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("un", _un);

		HashMap<String, String> markedData = new HashMap<String, String>();
		markedData.put("un", _un);
		SesionsEngine.getInstance().submit(SesionsConnectingType.WITH_TOKEN, _sessionTag, 0, SesionsProtocol.PROTOCOL_GET_COLLECTIONS, params,
				_refreshResultHandler, markedData);
	}

	private void failHandler() {
		if (_callBack != null)
			_callBack.onFail();
	}

	private SesionsEngine.ISesionsCallback _refreshResultHandler = new SesionsEngine.ISesionsCallback() {

		@Override
		public void onSesionResponse(SesionsOrgData resultState) {

			final HashMap<String, String> markedData = (HashMap<String, String>) resultState
					.get_markedData();
			// The transport result is checked first; only a successful reply carries a
			// CollectionsSeseionData whose state picks the callback.
			switch (resultState.get_replyResult()) {
			case SesionsResultState.REQUEST_SUCCECC:

				CollectionsSeseionData returnData = (CollectionsSeseionData) resultState
						.get_data();
				// State 0 goes to onDataWasEmpty, state 1 to onSus with the collections, and state
				// 3 to onTokenFail; any other state is treated as a failure.
				switch (returnData.get_state()) {
				case 0:
					if (_callBack != null)
						_callBack.onDataWasEmpty();
					break;
				case 1:
					if (_callBack != null)
						_callBack.onSus(markedData.get("un"), returnData.resData);
					break;
				case 3:
					if (_callBack != null)
						_callBack.onTokenFail(markedData.get("un"));
					break;
				default:
					System.out.println(_sessionTag + ":未知的错误");
					failHandler();
					break;
				}
				break;
			case SesionsResultState.REQUEST_JSON_ERROR:
				System.out.println("REQUEST_JSON_ERROR");
				failHandler();
				break;
			// A token mismatch at this level calls onFail, not onTokenFail.
			case SesionsResultState.REQUEST_TOKEN_NOT_MATCH:
				failHandler();
				break;
			default:
				System.out.println(_sessionTag + ":REQUEST_FAIL");
				failHandler();
				break;
			}
		}
	};

	/**
	 * Nulling _callBack first makes every callback check in the handler skip, even for a response
	 * delivered after the cancel.
	 */
	public void cancelRequset() {
		_callBack = null;
		SesionsEngine.getInstance().cancel(_sessionTag);
	}

	public interface IGetCollectionsListener {
		public void onSus(String un, ArrayList<CollectionInfo> collections);

		public void onFail();

		public void onTokenFail(String un);

		public void onDataWasEmpty();
	}

}
