/*
 * Draws a five-axis radar chart of driving scores. setPoint stores the five scores and requests a
 * redraw. onDraw turns each score into a vertex distance from a fixed centre, strokes the pentagon
 * in white and then in blue, and marks each vertex with a dot and a ring. The centre and scale are
 * fixed pixel values chosen by device model, so the chart does not follow the view's size.
 */
package jp.co.telvara.srnetwork;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class DriveResultCanvasView extends View{

	//運転分析結果表示用に5角形を作成
	private int intTen_Brake = 0;	//急ブレーキ
	private int intTen_Stop = 0;	//急停車
	private int intTen_Handle = 0;	//急ハンドル
	/**
	 * Drawn as the lower-left vertex; like the other scores it is 0 until setPoint runs, and
	 * onDraw then draws it as 2.
	 */
	private int intTen_Cross = 0;
	private int intTen_Smooth = 0;	//なめらか運転

	public DriveResultCanvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPoint(int Brake
			,int Stop
			,int Handle
			,int Cross
			,int Smooth) {
		// Only a score of exactly 0 is replaced by 20; negative or other small values pass through
		// and are raised to 2 in onDraw, e.g. (0,1,15,0,7) is stored as (20,1,15,20,7).
		intTen_Brake = (Brake==0)?20:Brake;
		intTen_Stop = (Stop==0)?20:Stop;
		intTen_Handle = (Handle==0)?20:Handle;
		intTen_Cross = (Cross==0)?20:Cross;
		intTen_Smooth = (Smooth==0)?20:Smooth;
        invalidate(); // (設定された) 新しい point で再描画
    }

	@Override
	protected void onDraw(Canvas canvas) {

		//3点未満の場合は2点として描画
		intTen_Brake = (intTen_Brake<3)?2:intTen_Brake;
		// These assignments overwrite the fields, so the clamped values stay until the next
		// setPoint call.
		intTen_Stop = (intTen_Stop<3)?2:intTen_Stop;
		intTen_Handle = (intTen_Handle<3)?2:intTen_Handle;
		intTen_Cross = (intTen_Cross<3)?2:intTen_Cross;
		intTen_Smooth = (intTen_Smooth<3)?2:intTen_Smooth;

		//基本の半径
		float float_r;
		//中心位置座標
		Point Center;
		//点数の倍数
		double pointRadius;
		// The listed models get centre (174,174) or (175,184) and 8 px per point; every other
		// model uses (135,144) and 6 px per point, so a score of 10 there gives a 60 px radius.
		if(Build.MODEL.equals("SC-02D")){
			Center = new Point(174,174);	//x,y 中心位置
			pointRadius = 8;				//点数の倍数
		}else if(Build.MODEL.equals("IS03")) {
			Center = new Point(175,184);	//x,y
			pointRadius = 8;				//点数の倍数
		}else if(Build.MODEL.equals("ISW11SC")) {
			Center = new Point(175,184);	//x,y
			pointRadius = 8;				//点数の倍数
		}else if(Build.MODEL.equals("SC-05D")) {
			Center = new Point(175,184);	//x,y
			pointRadius = 8;				//点数の倍数
		}else if(Build.MODEL.equals("F-05D")) {
			Center = new Point(175,184);	//x,y
			pointRadius = 8;				//点数の倍数
		}else{
			Center = new Point(135,144);	//x,y
			pointRadius = 6;				//点数の倍数
		}

		//五角形作成用座標
		int int_x,int_y;
		//結線座標を保持用
		int int_x_wk=0,int_y_wk=0;
		//データ点座標を保持用
		int []intMaru_x = new int[5];
		int []intMaru_y = new int[5];

		Paint paint = new Paint();
		paint.setStrokeWidth(8);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		Path path = new Path();
		//90度回転用
		double dblKaiten = Math.PI/2;
		//各点を結ぶ5角形を作成
		for (int i=0 ; i < 5 ; i++){
			// Vertex order around the chart is Smooth, Handle, Cross, Stop, Brake.
			switch(i){
				case 0:
					float_r = (float)(intTen_Smooth*pointRadius);
					break;
				case 1:
					float_r = (float)(intTen_Handle*pointRadius);
					break;
				case 2:
					float_r = (float)(intTen_Cross*pointRadius);
					break;
				case 3:
					float_r = (float)(intTen_Stop*pointRadius);
					break;
				case 4:
					float_r = (float)(intTen_Brake*pointRadius);
					break;
				default:
					float_r = 0;
					break;
			}
			//座標算出
			int_x = (int)Center.x+(int)(float_r*Math.cos((2.0*i*Math.PI/5)+dblKaiten));
			// Adding 90 degrees puts vertex 0 straight above the centre, and subtracting the sine
			// turns it into screen y-down, so later vertices run counter-clockwise: with centre
			// (135,144) and radius 60, vertex 0 is at (135,84) and vertex 1 at (78,126).
			int_y = (int)Center.y-(int)(float_r*Math.sin((2.0*i*Math.PI/5)+dblKaiten));
			//座標保存
			intMaru_x[i] = int_x;
			// Vertex positions are kept for the markers drawn after both outlines.
			intMaru_y[i] = int_y;

			if (i == 0){
				int_x_wk = int_x;
				int_y_wk = int_y;
				path.moveTo(int_x,int_y);
			}else{
				path.lineTo(int_x,int_y);
			}
		}
		// Drawing back to vertex 0 closes the outline.
		path.lineTo(int_x_wk,int_y_wk);

		//白い太線の5角形を描画
		canvas.drawPath(path, paint);

		//青い線の5角形を作成
		paint.setStrokeWidth(4);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.BLUE);
		//各点を結ぶ5角形を作成
		for (int i=0 ; i < 5 ; i++){
			switch(i){
				case 0:
					float_r = (float)(intTen_Smooth*pointRadius);
					break;
				case 1:
					float_r = (float)(intTen_Handle*pointRadius);
					break;
				case 2:
					float_r = (float)(intTen_Cross*pointRadius);
					break;
				case 3:
					float_r = (float)(intTen_Stop*pointRadius);
					break;
				case 4:
					float_r = (float)(intTen_Brake*pointRadius);
					break;
				default:
					float_r = 0;
					break;
			}
			//座標算出
			int_x = (int)Center.x+(int)(float_r*Math.cos((2.0*i*Math.PI/5)+dblKaiten));
			int_y = (int)Center.y-(int)(float_r*Math.sin((2.0*i*Math.PI/5)+dblKaiten));

			if (i == 0){
				int_x_wk = int_x;
				int_y_wk = int_y;
				path.moveTo(int_x,int_y);
			}else{
				path.lineTo(int_x,int_y);
			}
		}
		path.lineTo(int_x_wk,int_y_wk);

		//中みの5角形を作成
		canvas.drawPath(path, paint);

		//データ点座標を表示
		for (int i=0 ; i < 5 ; i++){
			//データ点座標用座標(visible)
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			// A filled white dot of radius 5 sits on each vertex.
			canvas.drawCircle(intMaru_x[i], intMaru_y[i], 5f, paint);
		}
		for (int i=0 ; i < 5 ; i++){
			//データ点座標用座標(lighting)
			paint.setStrokeWidth(3);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
			// A white ring of radius 8 and width 3 surrounds each dot.
			canvas.drawCircle(intMaru_x[i], intMaru_y[i], 8f, paint);
		}
	}
}
