/*
 * Loads dictionary text from a raw resource for each language, parses it in parallel chunks of
 * 10,000 lines, and answers word lookups against the merged lists. init starts the first language,
 * readResource collects lines, and startChunkThreads launches one ChunkLoadTask per chunk.
 * DictionaryMessageCallback counts their messages, then calls finishLanguage and either
 * loadNextLanguage or marks loading done. query returns null until that sequence sets initialized.
 */
package com.fensano.chinese.dictionary;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.chinese.charset.util.TraditionalCharMatcher;
import com.fensano.chinese.R;
import com.fensano.chinese.dictionary.model.DictionaryItem;
import com.fensano.chinese.dictionary.model.DictionaryLanguageItem;
import com.fensano.chinese.dictionary.model.DictionaryQueryResult;
import com.fensano.chinese.dictionary.model.DictionaryTranslationItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DictionaryManager {

	/**
	 * Both flags are set by loadNextLanguage and DictionaryMessageCallback; init checks them so a
	 * repeat call neither restarts nor overlaps a load.
	 */
	boolean initialized = false;
	boolean loading = false;

	int languageIndex = 0;
	int chunkCount = 0;
	int completedChunks = 0;

	Handler handler;

	DictionaryLanguageType[] languages = new DictionaryLanguageType[] { DictionaryLanguageType.English };
	private int[] resourceIds = new int[] { R.raw.dict_eng };

	/**
	 * One slot per chunk, filled by that chunk's thread, so merging by slot keeps file order
	 * whatever order the threads finish in.
	 */
	private List<String>[] simpleChunks;
	private List<String>[] traditionalChunks;
	private List<DictionaryItem>[] itemChunks;

	private Context context;
	private ArrayList<String> dictionaryLines = new ArrayList<String>();

	private static DictionaryManager instance = null;

	android.support.v4.util.ArrayMap<DictionaryLanguageType, DictionaryLanguageItem> languageItems;

	public DictionaryManager() {
		languageItems = new android.support.v4.util.ArrayMap<DictionaryLanguageType, DictionaryLanguageItem>();
		languageItems.put(DictionaryLanguageType.English,
				new DictionaryLanguageItem(DictionaryLanguageType.English));
	}

	public static DictionaryManager getInstance() {
		if (instance == null) {
			instance = new DictionaryManager();
		}
		return instance;
	}

	public void init(Context cxt) {
		if (this.isLoading() || this.isInitialized()) {
			return;
		}

		this.context = cxt;
		Log.d("DictionaryManager",
				"start init " + System.currentTimeMillis() + "");

		// A Handler built with only a callback binds to the calling thread's Looper, so every
		// completion message is counted on that one thread.
		handler = new Handler(DictionaryMessageCallback.create(this));
		loadNextLanguage();
	}

	final void loadNextLanguage() {
		if (this.languageIndex >= this.languages.length) {
			return;
		}

		Log.d("DictionaryManager",
				"start init language " + this.languages[this.languageIndex].name()
						+ " " + System.currentTimeMillis());

		this.completedChunks = 0;
		this.chunkCount = 0;
		loading = true;

		readResource();
		startChunkThreads();
	}

	private void readResource() {
		// Replaces the previous language's lines; blank lines are dropped, and if reading throws,
		// the lines read before the error stay in the list.
		dictionaryLines.clear();
		try {
			InputStream isDictionary = this.context
					.getResources()
					.openRawResource(resourceIds[this.languageIndex]);
			BufferedReader brDictionary = new BufferedReader(
					new InputStreamReader(isDictionary));
			String line = null;
			while ((line = brDictionary.readLine()) != null) {
				if (!TextUtils.isEmpty(line)) {
					dictionaryLines.add(line);
				}
			}

			brDictionary.close();
			isDictionary.close();
		} catch (Exception exception) {
			Log.d("DictionaryManager", "readResource error language= "
					+ languages[this.languageIndex].name());
			exception.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	private void startChunkThreads() {
		// The chunk count is the line count divided by 10,000 and rounded up: 25,001 lines give 3
		// chunks of 10,000, 10,000 and 5,001 lines.
		int count = Double.valueOf(
				Math.ceil(dictionaryLines.size() / (double) 10000)).intValue();
		if (count <= 0) {
			Log.d("DictionaryManager",
					"language= " + languages[languageIndex].name()
							+ " dictionany length is 0");
			// With no lines no thread starts, so this single message is what lets the callback
			// move past this language.
			handler.sendEmptyMessage(0);
			return;
		}
		chunkCount = count;

		simpleChunks = new List[chunkCount];
		traditionalChunks = new List[chunkCount];
		itemChunks = new List[chunkCount];

		for (int index = 0; index < count; index++) {
			new Thread(ChunkLoadTask.create(this, index)).start();
		}
	}
	
	void parseChunk(int index) {
		// Covers lines from index*10,000 up to the smaller of (index+1)*10,000 and the line count;
		// chunk 2 of 25,001 lines covers 20,000 to 25,000.
		int endIndex = (index + 1) * 10000;
		if (endIndex > dictionaryLines.size()) {
			endIndex = dictionaryLines.size();
		}

		ArrayList<String> fromlist = new ArrayList<String>();
		ArrayList<DictionaryItem> middlelist = new ArrayList<DictionaryItem>();
		ArrayList<String> tolist = new ArrayList<String>();

		String line = null;
		for (int n = index * 10000; n < endIndex; n++) {
			line = dictionaryLines.get(n);
			// A line reads as traditional form, space, simplified form, then pinyin in square
			// brackets and slash-separated translations: for "T S [pin1] /a/b/" traditional is T,
			// simplified S, pinyin pin1, translations a and b.
			String[] words = line.split(" ");
			String traditional = words[0];
			String simple = words[1];

			String phonetic = line.substring(line.indexOf("[") + 1,
					line.indexOf("]"));

			String[] translations = line
					.substring(line.indexOf("/") + 1, line.lastIndexOf("/"))
					.split("/");

			DictionaryTranslationItem[] translationItems = new DictionaryTranslationItem[translations.length];
			for (int i = 0; i < translations.length; i++) {
				String translationString = translations[i];
				DictionaryTranslationItem item = new DictionaryTranslationItem();
				item.setIndex(i);
				item.setTranslation(translationString);
				translationItems[i] = item;
			}
			DictionaryItem item = new DictionaryItem();
			item.setIndex(n);
			item.setSimple(simple);
			item.setTraditional(traditional);
			item.setPinyin(phonetic);
			item.setTranslationItems(translationItems);

			// The three lists are filled in step, so position i in each refers to the same line,
			// whose global line number is the item index.
			fromlist.add(simple);
			middlelist.add(item);
			tolist.add(traditional);
		}
		
		simpleChunks[index] = fromlist;
		traditionalChunks[index] = tolist;
		itemChunks[index] = middlelist;
	}

	/**
	 * Appends chunk results in chunk-number order, so each list follows file order and positions
	 * stay aligned across the three lists; the chunk arrays are then released.
	 */
	final void finishLanguage() {
		DictionaryLanguageItem item = languageItems
				.get(languages[languageIndex]);
		if (item != null) {
			for (int index = 0; index < itemChunks.length; index++) {
				item.getSimpleList().addAll(simpleChunks[index]);
				item.getTraditionalList().addAll(traditionalChunks[index]);
				item.getItemList().addAll(itemChunks[index]);
			}
			simpleChunks = null;
			traditionalChunks = null;
			itemChunks = null;
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isLoading() {
		return loading;
	}

	/**
	 * Returns null when not initialized, when words is null or empty, or when the language has no
	 * item; otherwise returns a result whose lists may be empty.
	 */
	public DictionaryQueryResult query(String[] words, DictionaryLanguageType language) {
		if (!isInitialized()) {
			return null;
		}
		if (words == null || words.length <= 0) {
			return null;
		}
		
		DictionaryLanguageItem languageItem = languageItems.get(language);
		if (languageItem == null) {
			return null;
		}

		ArrayList<DictionaryItem> dictionaryItems = new ArrayList<DictionaryItem>();
		ArrayList<Boolean> isSimples = new ArrayList<Boolean>();
		ArrayList<Integer> indexes = new ArrayList<Integer>();

		for (int n = 0; n < words.length; n++) {

			String word = words[n];
			if (TextUtils.isEmpty(word)) {
				continue;
			}

			boolean isTraditional = false;
			boolean isSimplified = false;

			// A word counts as traditional if any character matches TraditionalCharMatcher;
			// otherwise it is searched in the simplified list.
			for (int k = 0; k < word.length(); k++) {
				if (TraditionalCharMatcher.isTraditional(word.charAt(k))) {
					isTraditional = true;
					isSimplified = false;
					break;
				}
			}

			if (!isTraditional) {
				isSimplified = true;
			}
			
			// Pick the word list matching the detected script
			List<String> wordList = null;
			if (isSimplified) {
				wordList = languageItem.getSimpleList();
			} else {
				wordList = languageItem.getTraditionalList();
			}
			if (wordList == null) {
				continue;
			}

			// indexOf finds the first entry with this spelling; the same position is valid in the
			// item list because finishLanguage filled the lists in step.
			int queryIndex = wordList.indexOf(word);
			if (queryIndex < 0) {
				continue;
			}
			
			DictionaryItem item = languageItem.getItemList().get(queryIndex);

			if (item != null) {
				dictionaryItems.add(item);
				isSimples.add(isSimplified);
				indexes.add(n);
				
				// Only for a one-character word that is the first match: other entries with the
				// same spelling are added too, numbered from n+1, so a word at position 0 with
				// three entries yields indexes 0, 1 and 2.
				if (dictionaryItems.size() == 1 && word.length() == 1) {
					List<Integer> repeateIndexes = new ArrayList<Integer>();
					for (int m = 0; m < wordList.size(); m++) {
						String otherWord = wordList.get(m);
						if (otherWord.equals(word) && m != queryIndex) {
							repeateIndexes.add(m);
						}
					}
					
					int newIndex = n + 1;
					for (int m = 0; m < repeateIndexes.size(); m++) {
						DictionaryItem repeatItem = languageItem.getItemList().get(repeateIndexes.get(m));
						if (repeatItem != null) {
							dictionaryItems.add(repeatItem);
							isSimples.add(isSimplified);
							indexes.add(newIndex);
							newIndex ++;
						}
					}
				}
			}
		}

		// The three result lists are parallel: entry i, its script flag and the position of the
		// word it came from.
		DictionaryQueryResult result = new DictionaryQueryResult();
		result.setItemList(dictionaryItems);
		result.setIsSimples(isSimples);
		result.setIndexed(indexes);

		return result;
	}
	
	public DictionaryQueryResult query(String[] words) {
		return query(words, DictionaryLanguageType.English);
	}

	public DictionaryQueryResult query(String word) {
		String[] words = new String[] { word };
		return query(words);
	}

	/**
	 * Runs the warm-up lookup on a new thread rather than on the handler's thread.
	 */
	final void startWarmUp() {
		new Thread(WarmUpTask.create(this)).start();
	}
}
