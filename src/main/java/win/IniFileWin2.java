/*
 * Declares the option set for the win2.ini settings file and hands it to the IniFile base class
 * during construction. Each OptionValue gives a key, a default string, a kind (directory, file or
 * other), a boolean flag, and a Japanese description. Entries flagged true carry a null
 * description; these include PosX, Width, MapHeight, Slider and VelocityReduction.
 */
package win;

import galmeLix.IniFile;
import galmeLix.OptionValue;

public class IniFileWin2 extends IniFile {

  /**
   * The described entries cover the executable and data folders, the map file, the
   * velocity-structure file, the hypocenter batch file, channels per page, debug level 0 to 5, and
   * the read window in seconds from the file start (End defaults to -1). They also cover the
   * high-cut and low-cut frequencies and three band-pass centre frequencies.
   */
  private OptionValue[] options = {
			new OptionValue("SystemDir","./",OptionValue.OptionType.DIRE,false,"実行ファイルが入っているフォルダ"),
			new OptionValue("MapFile","../etc/JapanAll.txt",OptionValue.OptionType.FILE,false,"Map表示用の地図データファイル名"),
			new OptionValue("Command","./calhypo_hz.bat",OptionValue.OptionType.FILE,false,"震源決定バッチファイル名"),      
			new OptionValue("StructFile","../etc/structH1.dat",OptionValue.OptionType.FILE,false,"速度構造ファイル名"),      
			new OptionValue("DataDir","../Data",OptionValue.OptionType.DIRE,false,"データフォルダ名"),  
			new OptionValue("NoChannelsPerPage","15",OptionValue.OptionType.NOTF,false,"1ページに表示する地震波形数"),  
			new OptionValue("DebugLevel","0",OptionValue.OptionType.NOTF,false,"デバッグレベル(0～5)"),      
			new OptionValue("PosX","100",OptionValue.OptionType.NOTF,true,null),      
			new OptionValue("PosY","100",OptionValue.OptionType.NOTF,true,null),      
			new OptionValue("Width","1000",OptionValue.OptionType.NOTF,true,null),
			new OptionValue("Height","600",OptionValue.OptionType.NOTF,true,null),

			new OptionValue("Start","0",OptionValue.OptionType.NOTF,false,"波形読み込み開始秒（ファイル先頭からの）"),
			new OptionValue("End","-1",OptionValue.OptionType.NOTF,false,"波形読み込み終了秒"),
      
			new OptionValue("HighCut","20",OptionValue.OptionType.NOTF,false,"波形ハイカットフィルタの周波数"),
			new OptionValue("LowCut","1",OptionValue.OptionType.NOTF,false,"波形ローカットフィルタの周波数"),
			new OptionValue("BandPass1","5",OptionValue.OptionType.NOTF,false,"バンドパスフィルタ1の中心周波数"),
			new OptionValue("BandPass2","10",OptionValue.OptionType.NOTF,false,"バンドパスフィルタ2の中心周波数"),
			new OptionValue("BandPass3","15",OptionValue.OptionType.NOTF,false,"バンドパスフィルタ3の中心周波数"),      

			new OptionValue("MapPosX","200",OptionValue.OptionType.NOTF,true,null),      
			new OptionValue("MapPosY","200",OptionValue.OptionType.NOTF,true,null),      
			new OptionValue("MapWidth","500",OptionValue.OptionType.NOTF,true,null),
			new OptionValue("MapHeight","500",OptionValue.OptionType.NOTF,true,null),
			new OptionValue("Slider","1",OptionValue.OptionType.NOTF,true,null),
			new OptionValue("VelocityReduction","0",OptionValue.OptionType.NOTF,true,null),
			new OptionValue("IniFileWin2","win.ini",OptionValue.OptionType.NOTF,true,null),
     };

  public IniFileWin2(){
		// The base class gets the file name win2.ini before initialize receives the whole array;
		// the option named IniFileWin2 separately defaults to win.ini.
		super("win2.ini");
		initialize(options);
	}
}
